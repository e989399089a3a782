package eske.model.oai;

import eske.model.AbstractPersistableEntity;
import eske.model.GatewayImpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Log of one OAI harvest: which gateway harvested which repository, in what format and date
 * window, with record counts and the per-record outcomes.
 */
public class HarvestingLog extends AbstractPersistableEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * Progress of the harvest.
	 */
	public enum Status {
		PROCESSING,
		DONE;
	}

	private GatewayImpl harvesterGateway;

	private GatewayImpl repositoryGateway;

	private MetadataFormat metadataFormat;

	/**
	 * When the harvest started; set at creation.
	 */
	private Date dateHarvested;

	private Date dateFrom;

	private Date dateUntil;

	private Status status;

	private int numRecordsRequested;

	private int numRecordsProcessed;

	private int numRecordsInserted;

	private int numRecordsSkipped;

	private int numRecordsDeleted;

	private int numRecordsError;

	/**
	 * In the order the records were processed.
	 */
	private List<HarvestingRecord> records = new ArrayList<HarvestingRecord>();

	protected HarvestingLog() {
		super();
	}

	/**
	 * Creates a log with a new identifier, harvested now. dateFrom and dateUntil may be null for an
	 * open window.
	 */
	public HarvestingLog(GatewayImpl harvesterGateway, GatewayImpl repositoryGateway, MetadataFormat metadataFormat,
			Date dateFrom, Date dateUntil) {
		super(true);
		this.harvesterGateway = harvesterGateway;
		this.repositoryGateway = repositoryGateway;
		this.metadataFormat = metadataFormat;
		this.dateFrom = dateFrom;
		this.dateUntil = dateUntil;
		this.dateHarvested = new Date();
	}

	public GatewayImpl getHarvesterGateway() {
		return harvesterGateway;
	}

	public GatewayImpl getRepositoryGateway() {
		return repositoryGateway;
	}

	public MetadataFormat getMetadataFormat() {
		return metadataFormat;
	}

	public Date getDateHarvested() {
		return dateHarvested;
	}

	public Date getDateFrom() {
		return dateFrom;
	}

	public Date getDateUntil() {
		return dateUntil;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	/**
	 * Maximum number of records to insert; zero or less means all.
	 */
	public int getNumRecordsRequested() {
		return numRecordsRequested;
	}

	public void setNumRecordsRequested(int numRecordsRequested) {
		this.numRecordsRequested = numRecordsRequested;
	}

	public int getNumRecordsProcessed() {
		return numRecordsProcessed;
	}

	public void setNumRecordsProcessed(int numRecordsProcessed) {
		this.numRecordsProcessed = numRecordsProcessed;
	}

	public int getNumRecordsInserted() {
		return numRecordsInserted;
	}

	public void setNumRecordsInserted(int numRecordsInserted) {
		this.numRecordsInserted = numRecordsInserted;
	}

	public int getNumRecordsSkipped() {
		return numRecordsSkipped;
	}

	public void setNumRecordsSkipped(int numRecordsSkipped) {
		this.numRecordsSkipped = numRecordsSkipped;
	}

	public int getNumRecordsDeleted() {
		return numRecordsDeleted;
	}

	public void setNumRecordsDeleted(int numRecordsDeleted) {
		this.numRecordsDeleted = numRecordsDeleted;
	}

	public int getNumRecordsError() {
		return numRecordsError;
	}

	public void setNumRecordsError(int numRecordsError) {
		this.numRecordsError = numRecordsError;
	}

	/**
	 * The live list, so callers add records directly.
	 */
	public List<HarvestingRecord> getRecords() {
		return records;
	}

}
