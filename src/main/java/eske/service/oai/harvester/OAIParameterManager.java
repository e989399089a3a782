/*
 * Builds the query URL for an OAI-PMH request from a base URL and typed parameters. Each setter
 * stores one Parameter object in a map keyed by its class, so setting the same kind twice replaces
 * the earlier value, and init empties the map so one manager can be reused for the next request.
 * toString turns every stored parameter into key=encoded-value, drops those whose value is empty,
 * orders them by length and appends them to the base URL. The inner Parameter classes each supply
 * a fixed key and compute their value string only when toString asks for it.
 */
package eske.service.oai.harvester;

import eske.model.oai.MetadataFormat;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * OAI ìš”ì²­ì— í•„ìš”í•œ íŒŒë¼ë¯¸í„° manage.
 * 
 */
final class OAIParameterManager {

	/**
	 * Quotes make 'T' and 'Z' literal characters, so the pattern itself fixes no time zone; each
	 * date parameter sets UTC on its own formatter.
	 */
	private static final String OAI_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";

	/**
	 * At most one parameter per kind; the LinkedHashMap keeps first-insertion order, and a
	 * replaced entry keeps its old position, which decides ties in the length sort in toString.
	 */
	private final Map<Class<? extends Parameter>, Parameter> parameterMap = new LinkedHashMap<Class<? extends Parameter>, Parameter>();

	private final String url;

	/**
	 * contructor
	 * @param url oai url.
	 */
	OAIParameterManager(String url) {

		this.url = url;
	}

	/**
	 * reset parameters.
	 */
	void init() {

		parameterMap.clear();
	}

	/**
	 * set OAI VERB parameter.
	 * 
	 * @param oaiVerb
	 */
	void setVerbParameter(OAIVerb oaiVerb) {

		parameterMap.put(VerbParameter.class, new VerbParameter(oaiVerb));
	}

	/**
	 * set OAI identifier.
	 * 
	 * @param identifier
	 */
	void setIdentifierParameter(String identifier) {

		parameterMap.put(IdentifierParameter.class, new IdentifierParameter(identifier));
	}

	/**
	 * set OAI MetaDataFormat.
	 * 
	 * @param metaDataFormat
	 */
	void setMetadataFormatParameter(MetadataFormat metaDataFormat) {

		parameterMap.put(MetaDataFormatParameter.class, new MetaDataFormatParameter(metaDataFormat));
	}

	/**
	 * set OAI from date.
	 * 
	 * @param date
	 */
	void setFromDateParameter(Date date) {

		parameterMap.put(FromDateParameter.class, new FromDateParameter(date));
	}

	/**
	 * set OAI until date.
	 * 
	 * @param date
	 */
	void setUntilDateParameter(Date date) {

		parameterMap.put(UntilDateParameter.class, new UntilDateParameter(date));
	}

	/**
	 * set OAI resumption token.
	 * 
	 * @param resumptionToken
	 */
	void setResumptionTokenParameter(String resumptionToken) {

		parameterMap.put(ResumptionTokenParameter.class, new ResumptionTokenParameter(resumptionToken));
	}

	/**
	 * set OAI set.
	 * 
	 * @param set
	 */
	void setSetParameter(Set<? extends String> set) {

		parameterMap.put(SetParameter.class, new SetParameter(set));
	}

	@Override
	public String toString() {

		final Collection<Parameter> c = parameterMap.values();
		final List<String> parameters = new LinkedList<String>();

		for (Parameter p : c) {

			// A parameter whose value is the empty string, such as a SetParameter built from an
			// empty set, is left out of the URL entirely.
			if (!"".equals(p.getParamterValue())) {
				parameters.add(p.getParameterKey() + "=" + encode(p.getParamterValue()));
			}
		}

		// Orders by the length of the whole key=value string, shortest first; Collections.sort is
		// stable, so equal lengths keep map order. For example "set=a" (5 chars) comes before
		// "identifier=x" (12 chars).
		Collections.sort(parameters, new Comparator<String>() {
			@Override
			public int compare(String s1, String s2) {
				return (s1.length() - s2.length());
			}
		});

		// Only the first parameter is written without a leading "&"; with no parameters at all the
		// result is the base URL followed by a bare "?".
		int cnt = 0;

		// The base url is used as given with "?" appended; keys are appended as is and values are
		// URL encoded.
		final StringBuilder sb = new StringBuilder(url + "?");

		for (String p : parameters) {
			sb.append(cnt++ > 0 ? "&" + p : p);
		}

		return sb.toString();
	}

	private static String encode(String value) {

		try {
			// Every Java platform must support UTF-8, so the checked exception is only rethrown as
			// an unchecked one.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Values are computed from the stored objects each time toString runs, not when the setter is
	 * called.
	 */
	private interface Parameter {

		String getParameterKey();

		String getParamterValue();
	}

	private class VerbParameter implements Parameter {

		private static final String KEY = "verb";
		private final OAIVerb oaiVerb;

		/**
		 * contructor.
		 * @param oaiVerb
		 */
		VerbParameter(OAIVerb oaiVerb) {

			this.oaiVerb = oaiVerb;
		}

		@Override
		public String getParameterKey() {

			return KEY;
		}

		@Override
		public String getParamterValue() {
			
			return oaiVerb.toString();
		}
	}

	private class IdentifierParameter implements Parameter {

		private static final String KEY = "identifier";
		private final String identifier;

		/**
		 * contrutor
		 * @param identifier
		 */
		IdentifierParameter(String identifier) {

			this.identifier = identifier;
		}

		@Override
		public String getParameterKey() {
			return KEY;
		}

		@Override
		public String getParamterValue() {

			return identifier;
		}
	}

	private class MetaDataFormatParameter implements Parameter {

		private static final String KEY = "metadataPrefix";
		private final MetadataFormat metaDataFormat;

		/**
		 * contructor.
		 * @param metaDataFormat
		 */
		MetaDataFormatParameter(MetadataFormat metaDataFormat) {

			this.metaDataFormat = metaDataFormat;
		}

		@Override
		public String getParameterKey() {

			return KEY;
		}

		@Override
		public String getParamterValue() {
			return metaDataFormat.toString().toLowerCase();
		}
	}

	private abstract class AbstractDateParameter implements Parameter {

		/**
		 * Each date parameter owns its own SimpleDateFormat instance. It formats in UTC, which
		 * the literal trailing Z denotes.
		 */
		private final DateFormat df = new SimpleDateFormat(OAI_DATE_FORMAT);

		private final Date date;

		/**
		 * contructor.
		 * @param date
		 */
		AbstractDateParameter(Date date) {

			this.date = date;
			df.setTimeZone(TimeZone.getTimeZone("UTC"));
		}

		@Override
		public String getParamterValue() {

			// Formatting happens on each call, using the Date reference stored by the constructor.
			return df.format(date);
		}
	}

	private class FromDateParameter extends AbstractDateParameter {

		FromDateParameter(Date date) {
			super(date);
		}

		private static final String KEY = "from";

		@Override
		public String getParameterKey() {

			return KEY;
		}
	}

	private class UntilDateParameter extends AbstractDateParameter {

		UntilDateParameter(Date date) {
			super(date);
		}

		private static final String KEY = "until";

		@Override
		public String getParameterKey() {

			return KEY;
		}
	}

	private class ResumptionTokenParameter implements Parameter {

		private static final String KEY = "resumptionToken";
		private final String resumptionToken;

		/**
		 * contructor.
		 * @param resumptionToken
		 */
		ResumptionTokenParameter(String resumptionToken) {

			this.resumptionToken = resumptionToken;
		}

		@Override
		public String getParameterKey() {

			return KEY;
		}

		@Override
		public String getParamterValue() {
			return resumptionToken;
		}
	}

	private class SetParameter implements Parameter {

		private static final String KEY = "set";
		/**
		 * A new HashSet is filled from the caller's set, so later changes to the caller's set do
		 * not alter this parameter.
		 */
		private final Set<String> set = new HashSet<String>();

		/**
		 * constructor.
		 * @param set
		 */
		SetParameter(Set<? extends String> set) {

			this.set.addAll(set);
		}

		@Override
		public String getParameterKey() {

			return KEY;
		}

		@Override
		public String getParamterValue() {

			final StringBuffer sb = new StringBuffer();
			int cnt = 0;

			// Members are joined with ':' in HashSet iteration order, which is unspecified; for
			// example {a, b} gives "a:b" or "b:a". After URL encoding each ':' becomes %3A.
			for (String e : set) {
				sb.append((cnt++ == 0 ? e : ":" + e));
			}

			return sb.toString();
		}
	}

}
