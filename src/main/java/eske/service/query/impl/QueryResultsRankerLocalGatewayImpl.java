/*
 * Ranks a result first when its gateway text contains the local gateway name, read once from the
 * injected Gateway.
 */
package eske.service.query.impl;

import eske.model.Gateway;
import eske.model.query.QueryResult;
import eske.service.query.api.QueryResultsRanker;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@Component("queryResultsRanker")
public class QueryResultsRankerLocalGatewayImpl implements QueryResultsRanker {

	final String gatewayName;

	@Autowired
	public QueryResultsRankerLocalGatewayImpl(Gateway gateway) {
		this.gatewayName = gateway.getName();
	}

	@Override
	public boolean isFirst(QueryResult result) {

		String _gatewayName = result.getGateway();

		// indexOf is a substring test, so a local name main matches a result gateway main-east;
		// blank gateway text is never first.
		if (StringUtils.hasText(_gatewayName) && _gatewayName.indexOf(gatewayName) >= 0)
			return true;

		return false;
	}
}
