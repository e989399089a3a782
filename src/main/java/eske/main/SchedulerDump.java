/*
 * Prints diagnostics for every Quartz scheduler defined across the gateway's main and jobs
 * contexts. main loads both XML files into one context and asks it for each SchedulerFactoryBean.
 * For each one it prints whether it is running, the scheduler name, the number of executing jobs,
 * the group names, the default-group trigger names and the next fire time of one named trigger.
 * The finally block closes the context even when a scheduler call throws.
 */
package eske.main;

import java.util.Arrays;
import java.util.Map;

import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.scheduling.quartz.SchedulerFactoryBean;

public class SchedulerDump {
    private static final String[] xmlConfigFiles = {
            "classpath:eske/applications/gateway/application-context-main.xml",
            "classpath:eske/applications/gateway/jobs-context.xml"
    };
    
    @SuppressWarnings({ "rawtypes", "unchecked" })
	public static void main(String[] args) throws SchedulerException {
        ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext(xmlConfigFiles);
        try {
        Map<String, SchedulerFactoryBean> schedulerFactoryBeans = context.getBeansOfType(SchedulerFactoryBean.class);
        
        for (Map.Entry<String, SchedulerFactoryBean> entry : schedulerFactoryBeans.entrySet()) {
        	System.out.println();
        	System.out.println();
        	System.out.println("Is running: " + entry.getValue().isRunning());
        	// getObject on the factory bean returns the Scheduler it built, which is what the cast
        	// relies on.
        	Scheduler sched = (Scheduler)entry.getValue().getObject();
        	System.out.println("Found factory named: " + sched.getSchedulerName());
        	System.out.println("Number of currently excuting jobs: " + sched.getCurrentlyExecutingJobs().size());
        	System.out.println("Job Group Names: " + Arrays.toString(sched.getJobGroupNames()));
        	System.out.println("Trigger Group Names: " + Arrays.toString(sched.getTriggerGroupNames()));
        	System.out.println("Trigger Name "+ Arrays.toString(sched.getTriggerNames(Scheduler.DEFAULT_GROUP)));
        	
        	// The trigger is looked up by a fixed name in the same default group whose trigger
        	// names were just printed.
        	Trigger theTrigger = sched.getTrigger("dataTransferMonitorJobTrigger", Scheduler.DEFAULT_GROUP);
        	System.out.println("Trigger data: " + theTrigger.getNextFireTime().toString());
        }
        } finally {
            context.close();
        }
    }
}
