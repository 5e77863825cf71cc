package unnamed;

import android.content.Context;

import com.android.jumeicliocks.R;

import java.util.Calendar;

/**
 * Bit i of the mask is one weekday, Monday at bit 0 through Sunday at bit 6, so all seven days
 * give 0x7f.
 */
public final class RepeatDays {

    /** A mask to repeat on no days of the week.  */
    static final int NOT_REPEAT = 0x00;

    /** A mask to repeat on all days of the week.  */
    static final int REPEAT_EVERY_DAY = 0x7f;

    /** A mask to repeat on all the work days of the week. */
    static final int REPEAT_EVERY_WORKDAY = 0x1f;

    /** A mask to repeat on Saturday and Sunday. */
    static final int REPEAT_EVERY_WEEKEND = 0x60;

    //顺序 周一 至 周日
    static private int[] WEEK_ORDER = {
    		Calendar.MONDAY,
    		Calendar.TUESDAY, 
    		Calendar.WEDNESDAY, 
    		Calendar.THURSDAY, 
    		Calendar.FRIDAY,
    		Calendar.SATURDAY, 
    		Calendar.SUNDAY
    		};
    
    /** The bit mask of repeat days.  */
    private int mask;

    /**
     * Creates a RepeatDays with the given bit mask of repeat days.
     * @param mask repeat days bit mask
     */
    public RepeatDays(int mask) {
        this.mask = mask;
    }

    /**
     * Is the given day set in the bit mask?
     * @param day bit index, 0 for Monday
     * @return true of the day is set in bit mask, false otherwise
     */
    private boolean isDaySet(int day) {
        // day must be 0 to 6 with Monday as 0, the same index WEEK_ORDER uses.
        return ((mask & (1 << day)) > 0);
    }

    /**
     * Gets the number of days from the current day to the next repeat day.
     *
     * @param currentDate the current time
     * @return the days until the next repeat day, -1 if nothing repeats
     *     
     */
    public int nextRepeatDay(final Calendar currentDate) {
    	 if (mask == NOT_REPEAT) {
             return -1;
         }
    	 
    	 final int currentDay = currentDate.get(Calendar.DAY_OF_WEEK);
    	 // DAY_OF_WEEK runs from Sunday=1 to Saturday=7; this maps it to the Monday=0 bit index.
    	 // For example, Sunday 1 gives 6, Monday 2 gives 0 and Saturday 7 gives 5.
    	 int day = (5 + currentDay) % 7;
    	 int i;
    	 for (i = 0; i < 7; i++) {
    		 //表示某一天为闹钟设置天
             if (isDaySet((day + i) % 7))
             {
            	 break;
             }
    	 }
    	// 0 means the current day itself is set. 6 means the set day is six days ahead.
    	return i;
    }

    /**
     * Returns a string describing repeating days and interval of the alarm.
     * @param context the context to get repeat text from
     * @param showNever if true, show never if 0 days set
     * @return string describing repeating days and interval
     */
    public String getDescription(Context context, boolean showNever) {
    	StringBuilder ret = new StringBuilder();
		// Every days, display "Every days" string.
		if (mask == NOT_REPEAT) {
			if (showNever) {
				ret.append(context.getText(R.string.never).toString());
			}
		} else if (mask == REPEAT_EVERY_DAY) {
			ret.append(context.getText(R.string.every_day).toString());
		} else if (mask == REPEAT_EVERY_WORKDAY) {
			ret.append(context.getText(R.string.work_day).toString());
		} else if (mask == REPEAT_EVERY_WEEKEND) {
			ret.append(context.getText(R.string.weekend).toString());
		} else {
			// Counts the set bits so the separator goes after every day except the last.
			int i, count = 0;
			for (i = mask; i > 0;) {
				if ((i & 1) == 1)
					count++;
				i >>= 1;
			}
			
			//下面是设置显示为中文
			// Indexed by the Calendar day constants (SUNDAY=1 to SATURDAY=7), so index 0 is never
			// read.
			String[] dayList = new String[]{"" ,"日" ,"一" ,"二" ,"三" ,"四" ,"五" ,"六"};

			// Loop the repeat day array, if one day is set, append it and
			// the Day concat String to the stringBuilder.
			for (i = 0; i < 7; i++) {
				if ((mask & (1 << i)) != 0) {
					// WEEK_ORDER turns bit index i into a Calendar constant, so bit 0 picks
					// dayList[MONDAY].
					ret.append(dayList[WEEK_ORDER[i]]);
					
					// This is a post-decrement, so the separator is added only while later days
					// remain. For mask 0x05 (Monday and Wednesday), count starts at 2 and the
					// result is "一", the separator, then "三".
					if (count-- > 1)
						ret.append(context.getText(R.string.day_concat));
				}
			}
		}
        return ret.toString();
    }

    /**
     * Sets if the repeat day is set or unset.
     * @param day bit index, 0 for Monday
     * @param set is this day set or not
     */
    public void setDay(int day, boolean set) {
        if (set) {
            // day uses the same bit index, 0 for Monday to 6 for Sunday. Bits for other days are
            // left as they are.
            mask |= (1 << day);
        } else {
            mask &= ~(1 << day);
        }
    }

    /**
     * Copy the days repeated in an existing RepeatDays.
     * @param rd the RepeatDays from which the days are copied.
     **/
    public void copyFrom(RepeatDays rd) {
        mask = rd.mask;
    }
    
    /**
     * Gets one flag per day, Monday first.
     *
     * @return 1 for a repeat day, 0 otherwise
     */
    public int[] getDayFlags() {
    	int[] flags = null;
    	if (mask == NOT_REPEAT)
    	{
    		flags = new int[]{0, 0, 0, 0, 0, 0, 0};
    	} else if (mask == REPEAT_EVERY_DAY) {
    		flags = new int[]{1, 1, 1, 1, 1, 1, 1};
    	} else if (mask == REPEAT_EVERY_WORKDAY) {
    		flags = new int[]{1, 1, 1, 1, 1, 0, 0};
    	} else if (mask == REPEAT_EVERY_WEEKEND) {
    		flags = new int[]{0, 0, 0, 0, 0, 1, 1};
    	} else {
			flags = new int[]{0, 0, 0, 0, 0, 0, 0};
			for (int i = 0; i < 7; i++) {
				if ((mask & (1 << i)) != 0) {
					// flags[i] lines up with bit i, so index 0 is Monday.
					flags[i] = 1;
				} else {
					flags[i] = 0;
				}
			}
		}
        
        return flags;
    }
    
    /**
     * Gets the mask.
     *
     * @return the mask
     */
    public int getMask() {
		return mask;
	}
    
    /**
     * Gets the day states.
     * 0=周一，1到4=周二到周五，5=周六，6=周日
     * @return the day states
     */
    public boolean[] getDayStates() {
    	int i = 0;
    	boolean[] flags = new boolean[7];
			for (i = 0; i < 7; i++) {
				// Index i follows the same bit order as the mask, 0 for Monday to 6 for Sunday.
				flags[i] = isDaySet(i);
		}
        return flags;
    }
    
    /**
     * Checks if is repeating.
     *
     * @return true, if is repeating
     */
    public boolean isRepeating() {
		return mask != NOT_REPEAT;
	}
}
