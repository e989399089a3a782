package eske.mail.impl;

/**
 * A message whose subject and text are given as they are.
 */
public class SimpleMailMessage extends AbstractMailMessage {

    private String subject;

    private String plainText;

    @Override
    protected String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    @Override
    protected String getPlainText() {
        return plainText;
    }

    public void setPlainText(String plainText) {
        this.plainText = plainText;
    }
}
