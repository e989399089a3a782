/*
 * Fills a FreeMarker mail with a finished data transfer request and a link to its detail page,
 * built from the gateway's base URL.
 */
package eske.mail.impl;

import eske.model.Gateway;
import eske.model.workspace.DataTransferRequest;

import freemarker.template.Configuration;

public class DataTransferCompleteMailMessage extends FreeMarkerMailMessage {

    public DataTransferCompleteMailMessage(Configuration configuration, Gateway gateway, String subjectTemplate, String plainTextMessageTemplate) {
        super(configuration, gateway, subjectTemplate, plainTextMessageTemplate);
    }

    public void setDataTransferRequest(DataTransferRequest dataTransferRequest) {
        super.addObject("dataTransferRequest", dataTransferRequest);

        // For base URL B and request identifier 42 the link is
        // B/workspace/user/transferRequestDetail.htm?dataTransferRequestId=42; the base URL is
        // used as given, with no slash handling.
        StringBuffer url = new StringBuffer();
        url.append(getGateway().getBaseURL());
        url.append("/workspace/user/transferRequestDetail.htm?");
        url.append("dataTransferRequestId=");
        url.append(dataTransferRequest.getIdentifier());

        super.addObject("url", url.toString());
    }

}
