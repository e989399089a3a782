package eske.utils.time;

import java.util.Date;

/**
 * The current time of the system clock.
 */
public class SystemDateStrategy implements DateStrategy {

    public Date getDate() {
        return new Date();
    }
}
