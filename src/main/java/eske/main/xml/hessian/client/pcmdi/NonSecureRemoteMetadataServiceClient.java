package eske.main.xml.hessian.client.pcmdi;

import eske.main.xml.hessian.client.RemoteMetadataServiceClient;
import eske.service.xml.api.RemoteMetadataService;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * A client for the non-secure RemoteMetadataService on the PCMDI gateway node.
 */
public class NonSecureRemoteMetadataServiceClient
{
	/**
	 * Executes the remote Hessian service client against the {@link RemoteMetadataService}.
	 * 
	 * @param args
	 * @throws Exception
	 */
	public static void main(String... args) throws Exception 
	{
        // Loads the client-side Spring configuration that defines the remote proxy.
        ApplicationContext ctxt = new ClassPathXmlApplicationContext(new String[]{"classpath:eske/main/xml/hessian/client/pcmdi/client-pcmdi.xml"});
        // The bean must implement RemoteMetadataService.
        RemoteMetadataService proxy = (RemoteMetadataService)ctxt.getBean("nonSecureRemoteMetadataServiceProxy");
        // All remote calls go through this proxy.
        RemoteMetadataServiceClient client = new RemoteMetadataServiceClient(proxy);
        client.execute();
	}
}
