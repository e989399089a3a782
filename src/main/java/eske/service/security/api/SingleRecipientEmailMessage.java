/*
 * Adds a single addressee string to the inherited sender, subject and text; recipient stays null
 * until set.
 */
package eske.service.security.api;

/**
 * An e-mail to one addressee.
 */
public class SingleRecipientEmailMessage extends EmailMessage {

    private String recipient;

    public String getRecipient() {
        return recipient;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }
}
