/*
 * Spring service registered as "rdfSerializer" that serializes any supported RDFresource into
 * triples. It looks up the type-specific serializer from the injected factory, delegates to it and
 * logs the elapsed time at debug level.
 */
package eske.service.query.impl.rdf;

import eske.model.RDFresource;
import eske.model.query.Triple;
import eske.service.query.api.QueryException;
import eske.service.query.api.RDFserializer;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Implementation of the serializers manager.
 *
 */
@Service("rdfSerializer")
public class RDFserializerManagerImpl implements RDFserializer{
	private static final Log LOG = LogFactory.getLog(RDFserializerManagerImpl.class);
	/**
	 * Set once through the constructor; every serialize call goes through it to find the
	 * serializer.
	 */
	private RDFserializerFactory factory;
	
	@Autowired
	public RDFserializerManagerImpl(final RDFserializerFactory factory){
		this.factory = factory;
	}
	
	/* (non-Javadoc)
	 * @see eske.service.query.api.RDFserializer#serialize(eske.model.RDFresource)
	 */
	@Override
	public List<Triple> serialize(final RDFresource object) throws QueryException{
		// Wall-clock milliseconds; if the lookup or the serializer throws QueryException, it
		// propagates uncaught and no timing is logged.
		final long start = System.currentTimeMillis();
		List<Triple> triples = factory.createRDFserializer(object).serialize(object);
		final long stop = System.currentTimeMillis();
		// Logs the raw class name, so a proxy suffix that the factory stripped for its lookup
		// still shows here.
		LOG.debug((new StringBuilder()).append("Serialized RDFresource type=").append(object.getClass().getSimpleName()).append(" time=").append(stop - start).append(" msecs").toString());
		return triples;
	}
}
