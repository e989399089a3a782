package eske.service.security.api;

/**
 * Sender, subject and plain text of an e-mail; the subclasses add the addressees.
 */
public class EmailMessage {

    private String from;

    private String subject;

    private String text;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
