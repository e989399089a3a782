/*
 * Renders a mail's subject and text from two FreeMarker templates, looked up by name through the
 * configuration, against one shared model map. The constructor puts the gateway into the model
 * under "gateway". Subclasses add further objects with addObject before createMimeMessage runs,
 * and both templates see the same model. A template that cannot be read or filled becomes a
 * MessagingException naming that template.
 */
package eske.mail.impl;

import eske.model.Gateway;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.mail.MessagingException;

import org.springframework.ui.freemarker.FreeMarkerTemplateUtils;

import freemarker.template.Configuration;
import freemarker.template.TemplateException;

/**
 * A message whose subject and text are FreeMarker templates, named in the bean definition and
 * loaded through the configuration. The templates see the objects added by the subclass and the
 * gateway under "gateway".
 */
public abstract class FreeMarkerMailMessage extends AbstractMailMessage {

    private final Configuration configuration;

    private final Gateway gateway;

    private final String subjectTemplate;

    private final String plainTextMessageTemplate;

    /**
     * One map serves both templates, and a later put under the same key replaces the earlier
     * value, including "gateway".
     */
    private final Map<String, Object> model = new HashMap<String, Object>();

    protected FreeMarkerMailMessage(Configuration configuration, Gateway gateway, String subjectTemplate,
            String plainTextMessageTemplate) {
        this.configuration = configuration;
        this.gateway = gateway;
        this.subjectTemplate = subjectTemplate;
        this.plainTextMessageTemplate = plainTextMessageTemplate;
        model.put("gateway", gateway);
    }

    protected Gateway getGateway() {
        return gateway;
    }

    protected void addObject(String name, Object value) {
        model.put(name, value);
    }

    /**
     * Trimming drops the leading and trailing whitespace a template file usually carries, so "New
     * annotation\n" becomes "New annotation".
     */
    @Override
    protected String getSubject() throws MessagingException {
        // A subject is one line.
        return render(subjectTemplate).trim();
    }

    @Override
    protected String getPlainText() throws MessagingException {
        return render(plainTextMessageTemplate);
    }

    private String render(String templateName) throws MessagingException {
        try {
            // The template is fetched by name on every render, so each call reads the model as it
            // stands at that moment.
            return FreeMarkerTemplateUtils.processTemplateIntoString(configuration.getTemplate(templateName), model);
        } catch (IOException e) {
            // An IOException means the template could not be found or loaded.
            throw new MessagingException("Cannot read mail template " + templateName, e);
        } catch (TemplateException e) {
            // A TemplateException means the template was read but failed while being filled from
            // the model.
            throw new MessagingException("Cannot fill mail template " + templateName, e);
        }
    }
}
