/*
 * Delivers a group membership event to each configured listener, in list order, within one task
 * given to the executor. publishEvent returns once the task is handed over; whether it runs on
 * another thread depends on the executor supplied.
 */
package eske.service.security.impl.spring;

import eske.service.security.api.GroupMembershipEvent;
import eske.service.security.api.GroupMembershipEventListener;
import eske.service.security.api.GroupMembershipEventPublisher;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.core.task.TaskExecutor;

/**
 * Hands each event to the listeners on the task executor, so the publisher does not wait for
 * them. A listener that fails is logged; the others still get the event.
 */
public class GroupMembershipEventPublisherImpl implements GroupMembershipEventPublisher {

    private static final Log LOG = LogFactory.getLog(GroupMembershipEventPublisherImpl.class);

    private final TaskExecutor taskExecutor;

    private final List<GroupMembershipEventListener> listeners;

    public GroupMembershipEventPublisherImpl(TaskExecutor taskExecutor, List<GroupMembershipEventListener> listeners) {
        this.taskExecutor = taskExecutor;
        this.listeners = listeners;
    }

    public void publishEvent(final GroupMembershipEvent event) {
        // A single task serves all listeners, so they run one after another and a slow listener
        // delays the ones after it.
        taskExecutor.execute(new Runnable() {
            public void run() {
                for (GroupMembershipEventListener listener : listeners) {
                    try {
                        listener.processEvent(event);
                    } catch (RuntimeException e) {
                        LOG.error("Group membership listener " + listener + " failed for user " + event.getUser()
                                + " in group " + event.getGroup(), e);
                    }
                }
            }
        });
    }
}
