/*
 * Starts the jobs context on its own and checks that its scheduler is running and has a
 * data-transfer monitor trigger in the default group. The trigger must have a next fire time and a
 * job detail under its own job name and group. The context is closed in a finally block.
 */
package eske.main;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import eske.TestContexts;

import org.junit.Test;
import org.quartz.Scheduler;
import org.quartz.Trigger;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * The jobs context that SchedulerDump reads registers the data transfer monitor trigger.
 */
public class SchedulerDumpTest {

    @Test
    public void dataTransferMonitorTriggerIsScheduled() throws Exception {
        ClassPathXmlApplicationContext context = TestContexts.startMainContext("classpath:eske/applications/gateway/jobs-context.xml");
        try {
            Scheduler scheduler = (Scheduler) context.getBean("scheduler");
            // The scheduler must already be running once the context has started.
            assertTrue(scheduler.isStarted());
            Trigger trigger = scheduler.getTrigger("dataTransferMonitorJobTrigger", Scheduler.DEFAULT_GROUP);
            assertNotNull(trigger);
            // A next fire time that is not null shows the trigger is still going to fire.
            assertNotNull(trigger.getNextFireTime());
            assertNotNull(scheduler.getJobDetail(trigger.getJobName(), trigger.getJobGroup()));
        } finally {
            context.close();
        }
    }
}
