package eske.model.oai;

import eske.model.AbstractPersistableEntity;

/**
 * The outcome for one OAI record of a harvest.
 */
public class HarvestingRecord extends AbstractPersistableEntity {

	private static final long serialVersionUID = 1L;

	private HarvestingLog harvestingLog;

	/**
	 * The OAI identifier of the record.
	 */
	private String recordIdentifier;

	private RecordStatus recordStatus;

	/**
	 * Why the record failed; null unless set.
	 */
	private String recordMessage;

	protected HarvestingRecord() {
		super();
	}

	/**
	 * Creates the entry with a new identifier. It is not added to the log's records.
	 */
	public HarvestingRecord(HarvestingLog harvestingLog, String recordIdentifier, RecordStatus recordStatus) {
		super(true);
		this.harvestingLog = harvestingLog;
		this.recordIdentifier = recordIdentifier;
		this.recordStatus = recordStatus;
	}

	public HarvestingLog getHarvestingLog() {
		return harvestingLog;
	}

	public String getRecordIdentifier() {
		return recordIdentifier;
	}

	public RecordStatus getRecordStatus() {
		return recordStatus;
	}

	public String getRecordMessage() {
		return recordMessage;
	}

	public void setRecordMessage(String recordMessage) {
		this.recordMessage = recordMessage;
	}

}
