/*
 * Reads simulation records from a legacy relational schema through Spring's JdbcTemplate and
 * assembles them into in-memory Simulation objects. readSimulations first maps the top-level
 * Activity rows with SimulationRowMapper. It then runs several queries keyed by each simulation's
 * ID (notes, generated dates, ensemble, status, forcing and other inputs, hardware) and merges
 * their results into that simulation. Column text equal to "null" is treated as an absent value
 * throughout. Forcing descriptions are classified by keyword into a ForcingType and searched for a
 * NetCDF file name.
 */
package eske.main.publishing.legacy;

import eske.model.metadata.activities.modeling.ForcingType;
import eske.model.metadata.curator.SimulationStatus;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.util.StringUtils;

public class CMIP3MigrationDAO {

	/**
	 * The LIKE filter keeps only Activity IDs containing that substring, and ordering by ID fixes
	 * the order of the list readSimulations returns.
	 */
	private static final String READ_SIMULATIONS = "select * from Activity where Type = 'Simulation' and ID like '%ucar.cgd.ccsm%' order by ID";
	private static final String READ_NOTES = "select * from ActivityNote where ActivityID = ?";
	private static final String READ_SIMULATION_HARDWARE = "select * from SimulationHardware where ActivityID = ?";
	private static final String READ_GENERATED_START_DATE = "select * from ActivityDate where ActivityID = ? and type = 'start_generated'";
	private static final String READ_GENERATED_END_DATE = "select * from ActivityDate where ActivityID = ? and type = 'end_generated'";
	/**
	 * Shared by two lookups, one reading the Ensemble column and one reading the status column, so
	 * the same query runs twice for each simulation.
	 */
	private static final String READ_SIMULATION_STATUS = "select * from SimulationProperties where ActivityID = ?";
	private static final String READ_FORCING_TYPE = "select * from SimulationInput where ActivityID = ? and Type = 'forcing'";
	/**
	 * The second bind parameter is the input type; getSimulationInputInfo runs this query once for
	 * each type it is given.
	 */
	private static final String READ_SIMULATION_INPUTS_TYPE = "select * from SimulationInput where ActivityID = ? and Type = ?";

	private final JdbcTemplate jdbcTemplate;
	private static final Log LOG = LogFactory.getLog(CMIP3MigrationDAO.class);
	// matches a whitespace-preceded NetCDF file name inside a forcing description
	private final Pattern netcdfPattern = Pattern.compile("\\s+\\S+\\.nc");

	public CMIP3MigrationDAO(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	/**
	 * Issues one query for all simulations, then ten more for each one: notes, two dates,
	 * ensemble, status, forcing, three input types and hardware. Reading 5 simulations therefore
	 * costs 1 + 10 * 5 = 51 queries.
	 */
	public List<Simulation> readSimulations() {

		List<Simulation> simulations = jdbcTemplate.query(READ_SIMULATIONS, new SimulationRowMapper());

		for (Simulation simulation : simulations) {

			simulation.addNotes(getAdditionalInfos(READ_NOTES, simulation, "Note"));
			// getAdditionalInfo yields the first non-null value, or null when there are no rows,
			// so a simulation with no generated date keeps a null date.
			simulation.setGeneratedStartDate((Date) getAdditionalInfo(READ_GENERATED_START_DATE, simulation, "Date"));
			simulation.setGeneratedEndDate((Date) getAdditionalInfo(READ_GENERATED_END_DATE, simulation, "Date"));
			simulation.setEnsembleID((String) getAdditionalInfo(READ_SIMULATION_STATUS, simulation, "Ensemble"));

			String status = (String) getAdditionalInfo(READ_SIMULATION_STATUS, simulation, "status");
			if (StringUtils.hasText(status)) {
				// The text is upper-cased to match enum constant names; Enum.valueOf throws
				// IllegalArgumentException for text that names no constant, which ends the whole
				// read.
				simulation.setStatus(SimulationStatus.valueOf(status.toUpperCase()));
			}

			simulation.addForcings(parseForcing(getAdditionalInfos(READ_FORCING_TYPE, simulation, "Input"), simulation.id));

			// Boundary-condition, namelist and restart inputs become prefixed notes beside the
			// ActivityNote notes; because notes is a set, identical texts merge into one.
			simulation.addNotes(getSimulationInputInfo(simulation, Arrays.asList("boundaryCondition", "namelist", "restart")));

			simulation.addHardwares(getSimulationHardwareInfo(simulation));
		}

		return Collections.unmodifiableList(simulations);
	}

	/**
	 * Queries each type in list order and turns every row whose Input is not "null" (in any case)
	 * into "type: value". For example, type namelist with Input abc gives "namelist: abc". Rows
	 * mapped to null are dropped by the hasText check.
	 */
	private List<String> getSimulationInputInfo(final Simulation simulation, List<String> types) {

		List<String> infos = new LinkedList<String>();

		for (final String t : types) {

			List<String> info = jdbcTemplate.query(READ_SIMULATION_INPUTS_TYPE, new Object[] { simulation.id, t }, new RowMapper() {
				public Object mapRow(ResultSet rs, int rowNum) throws SQLException {

					Object o = rs.getObject("Input");

					return o.toString().equalsIgnoreCase("null") ? null : new StringBuilder(t).append(": ").append(o).toString();
				}
			});

			for (String i : info) {

				if (StringUtils.hasText(i)) {

					infos.add(i);
				}
			}
		}

		return Collections.unmodifiableList(infos);
	}

	/**
	 * Turns each hardware row into a SimulationHardware, using ServiceID as the machine; rows with
	 * equal machine and note merge into one entry in the returned set.
	 */
	private Set<SimulationHardware> getSimulationHardwareInfo(final Simulation simulation) {

		List<SimulationHardware> info = jdbcTemplate.query(READ_SIMULATION_HARDWARE, new Object[] { simulation.id }, new RowMapper() {
			public Object mapRow(ResultSet rs, int rowNum) throws SQLException {

				Object o1 = rs.getObject("ServiceID");
				Object o2 = rs.getObject("Note");

				// The object itself is compared with "null", so only a String holding exactly the
				// lower-case text counts as absent here; blank text is also turned into null.
				String sid = StringUtils.hasText(o1.toString()) && !o1.equals("null") ? String.valueOf(o1) : null;
				String note = StringUtils.hasText(o2.toString()) && !o2.equals("null") ? String.valueOf(o2) : null;

				return new SimulationHardware(sid, note);
			}
		});

		return Collections.unmodifiableSet(new HashSet<SimulationHardware>(info));
	}

	/**
	 * Returns the first element of the filtered list, or null when it is empty. The unchecked cast
	 * means a column value of another type fails only at the caller's own cast.
	 */
	@SuppressWarnings("unchecked")
	private <T> T getAdditionalInfo(final String sql, Simulation simulation, String field) {

		List<T> l = (List<T>) getAdditionalInfos(sql, simulation, field);

		return l.size() > 0 ? l.get(0) : null;
	}

	/**
	 * Binds the simulation ID as the only parameter, reads the named column from every row and
	 * maps "null" text to null. It then filters out the nulls, so the result holds only present
	 * values in row order.
	 */
	private <T> List<T> getAdditionalInfos(final String sql, final Simulation simulation,
			final String field) {

		List<T> info = jdbcTemplate.query(sql, new Object[] { simulation.id }, new RowMapper() {

			@SuppressWarnings("unchecked")
			public Object mapRow(ResultSet rs, int rowNum) throws SQLException {

				Object o = rs.getObject(field);
				// the legacy tables store missing values as the text "null"
				return o.toString().equalsIgnoreCase("null") ? null : (T) o;
			}
		});

		// A list is used so that row order survives, which lets getAdditionalInfo pick the first
		// row the database returned.
		List<T> returnList = new LinkedList<T>();

		for (T t : info) {

			if (t != null) {

				returnList.add(t);
			}
		}

		return Collections.unmodifiableList(returnList);
	}

	/**
	 * Keywords are checked in a fixed order and the first match wins, so "solar and ozone" becomes
	 * OZONE_FORCING. Lower-casing with Locale.US keeps the matching independent of the default
	 * locale. For example, "ghg data  ghg_1990.nc" gives GREEN_HOUSE_GASES, file "ghg_1990.nc" and
	 * a null note. Text with no keyword is logged and gets a null type.
	 */
	private Set<SimulationForcing> parseForcing(List<String> forcing, String id) {

		Set<SimulationForcing> s = new HashSet<SimulationForcing>();

		for (String f : forcing) {

			ForcingType forcingType = null;

			String flc = f.toLowerCase(Locale.US);

			if (flc.contains("ozone")) {

				forcingType = ForcingType.OZONE_FORCING;

			} else if (flc.contains("carbon")) {

				forcingType = ForcingType.CARBON_SCALING;

			} else if (flc.contains("solar")) {

				forcingType = ForcingType.SOLAR_FORCING;

			} else if (flc.contains("ghg")) {

				forcingType = ForcingType.GREEN_HOUSE_GASES;

			} else if (flc.contains("volc")) {

				forcingType = ForcingType.VOLCANO_FORCING;

			} else if (flc.contains("sox") || flc.contains("sulfates")) {

				forcingType = ForcingType.SOX_EMISSIONS;

			} else {

				LOG.info(new StringBuilder("Unknown forcing type ").append(f).append(" for simulation ").append(id).toString());
			}

			String ncFile = null;

			// The pattern needs whitespace before the name, so a file name at the very start of
			// the text is not found. Only the first match is used, and trim strips the leading
			// whitespace.
			Matcher m = netcdfPattern.matcher(f);

			if (m.find()) {

				ncFile = m.group().trim();
			}

			// keep the raw text when the forcing could not be fully parsed
			String note = null;

			// The raw text is kept as a note whenever the type or the file is missing, so an
			// unparsed forcing still carries its original description.
			if ((forcingType == null) || (ncFile == null)) {

				note = f;
			}

			// Forcings equal in all three fields merge in the set.
			s.add(new SimulationForcing(forcingType, ncFile, note));
		}

		return Collections.unmodifiableSet(s);
	}

	/**
	 * Copies ID as it stands and keeps the four text columns only when isValidField accepts them,
	 * storing null otherwise.
	 */
	private static final class SimulationRowMapper implements RowMapper {

		public Object mapRow(ResultSet rs, int count) throws SQLException {

			Simulation simulation = new Simulation();
			simulation.setId(rs.getString("ID"));
			simulation.setDescription(isValidField(rs.getString("Description")) ? rs.getString("Description") : null);
			simulation.setRights(isValidField(rs.getString("Rights")) ? rs.getString("Rights") : null);
			simulation.setFunding(isValidField(rs.getString("Funding")) ? rs.getString("Funding") : null);
			simulation.setDerivedFrom(isValidField(rs.getString("IsDerivedFrom")) ? rs.getString("IsDerivedFrom") : null);

			return simulation;
		}

		/**
		 * A field is valid when it has non-whitespace text and is not "null" in any case; a null
		 * field is invalid.
		 */
		private static boolean isValidField(String field) {

			if (StringUtils.hasText(field) && !field.toLowerCase().equals("null")) {

				return true;

			} else {

				return false;
			}
		}
	}

	/**
	 * Mutable holder whose setters and adders are private, so only the enclosing DAO fills it.
	 * Getters return the internal sets directly, and the set fields merge duplicate notes,
	 * forcings and hardware.
	 */
	static final class Simulation {

		private String id;
		private final Set<String> notes = new HashSet<String>();
		private String platform;
		private String description;
		private String rights;
		private String funding;
		private Date generatedStartDate;
		private Date generatedEndDate;
		private String derivedFrom;
		private String ensembleID;
		private SimulationStatus status;
		private final Set<SimulationForcing> forcings = new HashSet<SimulationForcing>();
		private final Set<SimulationHardware> hardwares = new HashSet<SimulationHardware>();

		public String getId() {
			return id;
		}
		private void addHardwares(Set<SimulationHardware> hardwares) {
			this.hardwares.addAll(hardwares);
		}
		public Set<SimulationHardware> getSimulationHardwares() {
			return hardwares;
		}
		private void setId(String id) {
			this.id = id;
		}
		private void addNotes(List<String> notes) {
			this.notes.addAll(notes);
		}
		public Set<String> getNotes() {
			return notes;
		}
		public String getPlatform() {
			return platform;
		}
		public String getDescription() {
			return description;
		}
		private void setDescription(String description) {
			this.description = description;
		}
		public String getRights() {
			return rights;
		}
		private void setRights(String rights) {
			this.rights = rights;
		}
		public String getFunding() {
			return funding;
		}
		private void setFunding(String funding) {
			this.funding = funding;
		}
		public Date getGeneratedStartDate() {
			return generatedStartDate;
		}
		private void setGeneratedStartDate(Date generatedStartDate) {
			this.generatedStartDate = generatedStartDate;
		}
		public Date getGeneratedEndDate() {
			return generatedEndDate;
		}
		private void setGeneratedEndDate(Date generatedEndDate) {
			this.generatedEndDate = generatedEndDate;
		}
		public String getDerivedFrom() {
			return derivedFrom;
		}
		private void setDerivedFrom(String derivedFrom) {
			this.derivedFrom = derivedFrom;
		}
		public String getEnsembleID() {
			return ensembleID;
		}
		private void setEnsembleID(String ensembleID) {
			this.ensembleID = ensembleID;
		}
		public SimulationStatus getStatus() {
			return status;
		}
		private void setStatus(SimulationStatus status) {
			this.status = status;
		}
		public Set<SimulationForcing> getForcings() {
			return forcings;
		}
		private void addForcings(Set<SimulationForcing> forcings) {
			this.forcings.addAll(forcings);
		}
	}

	/**
	 * Value object holding a forcing type, input file and note, any of which may be null. Its
	 * private constructor means only the enclosing class creates instances.
	 */
	public static class SimulationForcing {

		private final ForcingType forcingType;
		private final String inputDataset;
		private final String note;

		private SimulationForcing(ForcingType forcingType, String inputDataset, String note) {
			this.forcingType = forcingType;
			this.inputDataset = inputDataset;
			this.note = note;
		}
		public ForcingType getForcingType() {
			return forcingType;
		}
		public String getInputDataset() {
			return inputDataset;
		}
		public String getNote() {
			return note;
		}
		/**
		 * Combines the three fields with multiplier 31, a null field adding 0, which stays
		 * consistent with equals.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((forcingType == null) ? 0 : forcingType.hashCode());
			result = prime * result + ((inputDataset == null) ? 0 : inputDataset.hashCode());
			result = prime * result + ((note == null) ? 0 : note.hashCode());
			return result;
		}
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			// The exact-class comparison means an instance of a subclass never equals a
			// SimulationForcing.
			if (getClass() != obj.getClass())
				return false;
			SimulationForcing other = (SimulationForcing) obj;
			if (forcingType == null) {
				if (other.forcingType != null)
					return false;
			} else if (!forcingType.equals(other.forcingType))
				return false;
			if (inputDataset == null) {
				if (other.inputDataset != null)
					return false;
			} else if (!inputDataset.equals(other.inputDataset))
				return false;
			if (note == null) {
				if (other.note != null)
					return false;
			} else if (!note.equals(other.note))
				return false;
			return true;
		}
	}

	/**
	 * Value object pairing a machine (taken from ServiceID) with a note; equality over both fields
	 * lets duplicate hardware rows merge in a set.
	 */
	public static class SimulationHardware {

		private final String machine;
		private final String note;

		private SimulationHardware(String machine, String note) {
			this.machine = machine;
			this.note = note;
		}
		public String getMachine() {
			return machine;
		}
		public String getNote() {
			return note;
		}
		/**
		 * Uses the same 31-multiplier scheme as SimulationForcing, with null fields contributing
		 * 0, to match equals.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((machine == null) ? 0 : machine.hashCode());
			result = prime * result + ((note == null) ? 0 : note.hashCode());
			return result;
		}
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			SimulationHardware other = (SimulationHardware) obj;
			if (machine == null) {
				if (other.machine != null)
					return false;
			} else if (!machine.equals(other.machine))
				return false;
			if (note == null) {
				if (other.note != null)
					return false;
			} else if (!note.equals(other.note))
				return false;
			return true;
		}
	}
}
