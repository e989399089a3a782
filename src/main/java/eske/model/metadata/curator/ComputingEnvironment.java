package eske.model.metadata.curator;

import eske.model.AbstractPersistableEntity;
import eske.model.RDFresource;
import eske.model.metadata.curator.property.PropertyValue;
import eske.utils.Epoch;

import java.util.Date;

import org.safehaus.uuid.UUID;
import org.springframework.util.Assert;

/**
 * Represents the computing environment where a model component is executed.
 * A computing environment is defined by a platform, processor, operating
 * system, language compiler, and an optional machine descriptor, each given as
 * a property value (see {@link eske.model.metadata.curator.property.PropertyValue PropertyValue}).
 */
public class ComputingEnvironment
	extends AbstractPersistableEntity
	implements RDFresource {
	
	private PropertyValue platform;
	private PropertyValue processor;
	private PropertyValue operatingSystem;
	private PropertyValue languageCompiler;
	private PropertyValue machine;
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Creates a new instance of the ComputingEnvironment class.
	 * @param platform - platform
	 * @param processor - processor
	 * @param operatingSystem - operatingSystem
	 * @param languageCompiler - languageCompiler
	 * @param machine - machine (optional)
	 */
	public ComputingEnvironment(PropertyValue platform, PropertyValue processor,
			PropertyValue operatingSystem, PropertyValue languageCompiler, PropertyValue machine) {
		// Passing true creates a new identifier. The UUID constructor below uses the given
		// identifier instead.
		super(true);
		// Platform, processor, operating system and language compiler are required, and
		// Assert.notNull throws IllegalArgumentException when one is null. Machine may be null.
		Assert.notNull(platform);
		Assert.notNull(processor);
		Assert.notNull(operatingSystem);
		Assert.notNull(languageCompiler);

		this.platform = platform;
		this.processor = processor;
		this.operatingSystem = operatingSystem;
		this.languageCompiler = languageCompiler;
		this.machine = machine;
	}
	
	/**
	 * Creates a new instance of the ComputingEnvironment class
	 * with the given identifier.
	 * @param uuid - UUID identifier
	 * @param platform - platform
	 * @param processor - processor
	 * @param operatingSystem - operatingSystem
	 * @param languageCompiler - languageCompiler
	 * @param machine - machine (optional)
	 */
	public ComputingEnvironment(UUID uuid, PropertyValue platform, PropertyValue processor,
			PropertyValue operatingSystem, PropertyValue languageCompiler, PropertyValue machine) {
		// Uses the caller's UUID rather than generating one. The required parts are checked the
		// same way as in the other constructor.
		super(uuid, null);
		Assert.notNull(platform);
		Assert.notNull(processor);
		Assert.notNull(operatingSystem);
		Assert.notNull(languageCompiler);

		this.platform = platform;
		this.processor = processor;
		this.operatingSystem = operatingSystem;
		this.languageCompiler = languageCompiler;
		this.machine = machine;
	}
	
	/**
	 * The no-argument constructor leaves every part null, so getName yields "null null null null".
	 */
	protected ComputingEnvironment() {
		super();
	}

	/**
	 * @return the name
	 */
	public String getName() {
		// Joins the part names with single spaces, e.g. "pc xeon linux gcc". The machine is
		// appended with its own leading space only when set, so the name never ends with a stray
		// space.
		String platformName = this.getPlatformName();
		String processorName = this.getProcessorName();
		String operatingSystemName = this.getOperatingSystemName();
		String languageCompilerName = this.getLanguageCompilerName();
		String machineName = getMachine() == null ? "" : " " + this.getMachineName();
		return platformName + " " + processorName + " " + operatingSystemName + " " +
			languageCompilerName + machineName;
	}
	
	/**
	 * @return the platform
	 */
	public PropertyValue getPlatform() {
		return this.platform;
	}

	/**
	 * @return the platform name
	 */
	public String getPlatformName() {
		// Each name accessor returns null when its part is unset. The setters accept null even
		// though the constructors reject it.
		if (this.platform != null)
			return this.platform.getName();
		return null;
	}

	/**
	 * @return the platform fullName
	 */
	public String getPlatformFullName() {
		if (this.platform != null)
			return this.platform.getFullName();
		return null;
	}

	/**
	 * @param platform the platform to set
	 */
	public void setPlatform(PropertyValue platform) {
		// Unlike the constructors, the setters do not check for null.
		this.platform = platform;
	}

	/**
	 * @return the processor
	 */
	public PropertyValue getProcessor() {
		return this.processor;
	}

	/**
	 * @return the processor name
	 */
	public String getProcessorName() {
		if (this.processor != null)
			return this.processor.getName();
		return null;
	}
	
	/**
	 * @return the processor fullName
	 */
	public String getProcessorFullName() {
		if (this.processor != null)
			return this.processor.getFullName();
		return null;
	}

	/**
	 * @param processor the processor to set
	 */
	public void setProcessor(PropertyValue processor) {
		this.processor = processor;
	}

	/**
	 * @return the operatingSystem
	 */
	public PropertyValue getOperatingSystem() {
		return this.operatingSystem;
	}

	/**
	 * @return the operating system name
	 */
	public String getOperatingSystemName() {
		if (this.operatingSystem != null)
			return this.operatingSystem.getName();
		return null;
	}
	
	/**
	 * @return the operating system fullName
	 */
	public String getOperatingSystemFullName() {
		if (this.operatingSystem != null)
			return this.operatingSystem.getFullName();
		return null;
	}

	/**
	 * @param operatingSystem the operatingSystem to set
	 */
	public void setOperatingSystem(PropertyValue operatingSystem) {
		this.operatingSystem = operatingSystem;
	}

	/**
	 * @return the languageCompiler
	 */
	public PropertyValue getLanguageCompiler() {
		return this.languageCompiler;
	}

	/**
	 * @return the language compiler name
	 */
	public String getLanguageCompilerName() {
		if (this.languageCompiler != null)
			return this.languageCompiler.getName();
		return null;
	}
	
	/**
	 * @return the language compiler fullName
	 */
	public String getLanguageCompilerFullName() {
		if (this.languageCompiler != null)
			return this.languageCompiler.getFullName();
		return null;
	}

	/**
	 * @param languageCompiler the languageCompiler to set
	 */
	public void setLanguageCompiler(PropertyValue languageCompiler) {
		this.languageCompiler = languageCompiler;
	}
	
	/**
	 * @return the machine
	 */
	public PropertyValue getMachine() {
		return this.machine;
	}
	
	/**
	 * @return the machine fullName
	 */
	public String getMachineFullName() {
		if (this.machine != null)
			return this.machine.getFullName();
		return null;
	}

	/**
	 * @return the machine name
	 */
	public String getMachineName() {
		if (this.machine != null)
			return this.machine.getName();
		return null;
	}

	/**
	 * @param machine the machine to set
	 */
	public void setMachine(PropertyValue machine) {
		this.machine = machine;
	}
	
	//TODO ComputingEnvironment.getDescription()
	public String getDescription() {
		return null;
	}

	/* (non-Javadoc)
	 * @see eske.model.RDFresource#getDateUpdated()
	 */
	@Override
	public Date getDateUpdated() {
		// TODO ComputingEnvironment.getDateUpdated()
		return Epoch.getDate();
	}
	
	/**
	 * Returns the RDF ID for this computing environment
	 */
	public String getRdfId() {
		// The ID is derived from getName, so changing any part changes it. For example, "pc xeon
		// linux gcc" gives "computingenvironment_pc_xeon_linux_gcc".
		return new StringBuilder("computingenvironment_").append(this.getName().toLowerCase().replaceAll(" ", "_")).toString();
	}
}
