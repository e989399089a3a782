package eske.service.security.impl.spring;

import eske.model.security.Membership;
import eske.model.security.Status;
import eske.service.security.api.AccountService;
import eske.service.security.api.GroupMembershipEvent;
import eske.service.security.api.GroupMembershipEventListener;

/**
 * Subscribes a user who joins a group to the group's mailing lists, once the membership is valid
 * (a request still waiting for approval subscribes nobody).
 */
public class MailingListGroupMembershipEventListener implements GroupMembershipEventListener {

    private AccountService accountService;

    /**
     * A setter: the account service publishes the events this listener receives, so it is given
     * as a proxy that finds it at first use.
     */
    public void setAccountService(AccountService accountService) {
        this.accountService = accountService;
    }

    public void processEvent(GroupMembershipEvent event) {
        for (Membership membership : event.getUser().getMemberships()) {
            if (event.getGroup().equals(membership.getGroup()) && membership.getStatus() == Status.VALID) {
                accountService.subscribeUserToGroupMailingLists(event.getUser(), event.getGroup());
                return;
            }
        }
    }
}
