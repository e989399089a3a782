/*
 * Builds a FreeMarker mail around a throwable, added under the key exception; the subject and body
 * come from the two templates passed to the constructor.
 */
package eske.mail.impl;

import eske.model.GatewayImpl;

import freemarker.template.Configuration;

public class ExceptionMailMessage extends FreeMarkerMailMessage {

    public ExceptionMailMessage(Configuration configuration, GatewayImpl gateway,
            String subjectTemplate, String plainTextMessageTemplate) {
        super(configuration, gateway, subjectTemplate, plainTextMessageTemplate);
    }

    public void setThrowable(Throwable throwable) {
        super.addObject("exception", throwable);
    }

}
