package eske.utils.time;

import java.util.Date;

/**
 * Source of the current date, so that time can be fixed where needed.
 */
public interface DateStrategy {

    Date getDate();
}
