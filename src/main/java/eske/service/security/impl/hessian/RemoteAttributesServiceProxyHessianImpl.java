/*
 * Calls a remote attribute service over Hessian. Each request uses the one shared factory to build
 * a client proxy for the given endpoint URL, then forwards the openid to the matching remote
 * method and returns its string array.
 */
package eske.service.security.impl.hessian;

import com.caucho.hessian.client.HessianProxyFactory;

import eske.service.security.api.RemoteAttributesService;
import eske.service.security.api.RemoteAttributesServiceProxy;

import java.net.MalformedURLException;

import org.springframework.stereotype.Service;

@Service("remoteAttributeServiceProxy")
public class RemoteAttributesServiceProxyHessianImpl implements RemoteAttributesServiceProxy {

	private final HessianProxyFactory factory;

	public RemoteAttributesServiceProxyHessianImpl() {
		this.factory = new HessianProxyFactory();
	}

	// TODO need to cache these remote services
	@Override
	public String[] getUserAttributes(String endpoint, String openid) throws MalformedURLException, IllegalArgumentException {
		// A new proxy is created on every call, so nothing is kept between requests, and a
		// malformed endpoint URL surfaces as MalformedURLException from create.
		RemoteAttributesService proxy = (RemoteAttributesService) factory.create(RemoteAttributesService.class, endpoint);
		return proxy.getUserAttributes(openid);
	}

	@Override
	public String[] getUserInfo(String endpoint, String openid) throws MalformedURLException, IllegalArgumentException {
		RemoteAttributesService proxy = (RemoteAttributesService) factory.create(RemoteAttributesService.class, endpoint);
		return proxy.getUserInfo(openid);
	}
}
