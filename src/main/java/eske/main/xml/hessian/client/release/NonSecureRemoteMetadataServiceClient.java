package eske.main.xml.hessian.client.release;

import eske.main.xml.hessian.client.RemoteMetadataServiceClient;
import eske.service.xml.api.RemoteMetadataService;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * <p>This class provides a main method which runs the {@link RemoteMetadataServiceClient}
 * against a {@link RemoteMetadataService} while using the release client
 * Spring application context definition file.</p>
 */
public class NonSecureRemoteMetadataServiceClient {
	/**
	 * The main method.
	 * 
	 * @param s (Not used) Arguments passed to the program.
	 * @throws Exception If there is an error executing the client against the
	 * remote metadata service.
	 */
	public static void main(String... s) throws Exception {
		// The context file is looked up on the classpath, so client-release.xml must be packaged
		// at this path. If it is missing, startup fails here before any remote call is made.
		ApplicationContext ctxt = new ClassPathXmlApplicationContext("classpath:eske/main/xml/hessian/client/release/client-release.xml");
		// The cast assumes the bean named nonSecureRemoteMetadataServiceProxy implements
		// RemoteMetadataService. If it does not, this line throws ClassCastException.
		RemoteMetadataService proxy = (RemoteMetadataService)ctxt.getBean("nonSecureRemoteMetadataServiceProxy");
		
		RemoteMetadataServiceClient client = new RemoteMetadataServiceClient(proxy);
		client.execute();
	}
}
