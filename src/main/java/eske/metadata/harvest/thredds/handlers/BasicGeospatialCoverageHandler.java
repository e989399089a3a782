/*
 * Turns a THREDDS dataset's geospatial coverage into coordinate axes on the dataset's geophysical
 * properties: a vertical axis when an up/down range is present, then a latitude axis and a
 * longitude axis. process installs a cache-backed unit factory on the unit builder, and then
 * processGeospatialCoverage calls the three axis methods in that order. Each axis method reads
 * start, extent and resolution, derives the end with calculateEnd, and builds the unit from the
 * coverage's unit string. It then hands these to the coordinate axis factory and adds the
 * resulting axis. Values that are not set are passed on as NaN.
 */
package eske.metadata.harvest.thredds.handlers;

import eske.metadata.complete.PublishingResult;
import eske.model.metadata.CoordinateAxis;
import eske.model.metadata.CoordinateType;
import eske.model.metadata.Dataset;
import eske.model.metadata.GeophysicalProperties;
import eske.model.metadata.ZCoordinateAxis;
import eske.model.metadata.ZPositiveType;
import eske.model.metadata.factory.CoordinateAxisFactory;
import eske.model.metadata.factory.GeophysicalPropertiesFactory;
import eske.model.metadata.inventory.Unit;
import eske.model.metadata.inventory.builder.UnitBuilder;
import eske.model.metadata.inventory.factory.impl.CacheBackedUnitFactoryImpl;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import thredds.catalog.InvDataset;
import thredds.catalog.ThreddsMetadata;

public class BasicGeospatialCoverageHandler extends AbstractGeophysicalPropertiesHandler implements DatasetMetadataHandler
{

	private CoordinateAxisFactory coordinateAxisFactory;
	private UnitBuilder unitBuilder;

	private static final Log LOG = LogFactory.getLog(BasicGeospatialCoverageHandler.class);

	public BasicGeospatialCoverageHandler(GeophysicalPropertiesFactory geophysicalPropertiesFactory, UnitBuilder unitBuilder, CoordinateAxisFactory coordinateAxisFactory)
	{
		super(geophysicalPropertiesFactory);
		this.unitBuilder = unitBuilder;
		this.coordinateAxisFactory = coordinateAxisFactory;
	}

	@Override
	public void process(InvDataset threddsDataset, Dataset dataset, PublishingResult publishingResult)
	{
		LOG.debug("dataset: " + dataset.getName());

		if (threddsDataset.getGeospatialCoverage() != null)
		{
			// This runs before any unit is built for the dataset, so all three axes get their
			// units through the new factory. The new factory wraps the builder's root factory, not
			// the factory left by an earlier call, and the builder keeps it for later calls.
			unitBuilder.setUnitFactory(new CacheBackedUnitFactoryImpl(unitBuilder.getRootUnitFactory()));
			processGeospatialCoverage(dataset, threddsDataset.getGeospatialCoverage(), publishingResult);
		}
		else
		{
			LOG.debug("no geospatialCoverage found");
		}

	}
	/**
	 * Marks a value the coverage does not supply. It is handed to the axis factory unchanged, and
	 * any sum that includes it is NaN too.
	 */
	private static final Double UNDEFINED_DOUBLE_VALUE = Double.NaN;

	protected void processGeospatialCoverage(Dataset dataset, ThreddsMetadata.GeospatialCoverage geospatialCoverage, PublishingResult publishingResult)
	{
		// The latitude and longitude axes are added whatever the coverage holds, while the
		// vertical axis is added only when an up/down range exists.
		processZCoordinateAxis(dataset, geospatialCoverage, publishingResult);
		processLatitudeCoordinateAxis(dataset, geospatialCoverage, publishingResult);
		processLongitudeCoordinateAxis(dataset, geospatialCoverage, publishingResult);

	}

	protected void processZCoordinateAxis(Dataset dataset, ThreddsMetadata.GeospatialCoverage geospatialCoverage, PublishingResult publishingResult)
	{
		GeophysicalProperties geophysicalProperties = getGeophysicalProperties(dataset);

		if (geospatialCoverage.getUpDownRange() != null)
		{

			ThreddsMetadata.Range updown = geospatialCoverage.getUpDownRange();
			Unit unit = unitBuilder.build(updown.getUnits());

			Double start = updown.getStart();
			Double size = updown.getSize();
			// The step stays NaN unless the range reports a resolution; the start and size are
			// taken from the range as given.
			Double step = UNDEFINED_DOUBLE_VALUE;

			Double end = UNDEFINED_DOUBLE_VALUE;
			if (updown.hasResolution())
			{
				step = updown.getResolution();
			}
			// Stays null when zPositive is missing or is anything other than up or down in any
			// letter case; for example "Down" gives DOWN and "height" gives null.
			ZPositiveType zDirection = null;
			if (geospatialCoverage.getZPositive() != null && geospatialCoverage.getZPositive().equalsIgnoreCase("UP"))
				zDirection = ZPositiveType.UP;
			else if (geospatialCoverage.getZPositive() != null && geospatialCoverage.getZPositive().equalsIgnoreCase("DOWN"))
				zDirection = ZPositiveType.DOWN;

			// For example, start 0.0 and size 500.0 give end 500.0.
			end = calculateEnd(start, size);

			LOG.debug("start: " + start + "\nend: " + end + "\nsize: " + size + "\nstep: " + step);

			ZCoordinateAxis zCoordinateAxis = coordinateAxisFactory.createZCoordinateAxis(geophysicalProperties, step, size, unit, start, end, zDirection);
			geophysicalProperties.addCoordinateAxis(zCoordinateAxis);
		}
	}

	protected void processLatitudeCoordinateAxis(Dataset dataset, ThreddsMetadata.GeospatialCoverage geospatialCoverage, PublishingResult publishingResult)
	{
		GeophysicalProperties geophysicalProperties = getGeophysicalProperties(dataset);

		Double step = UNDEFINED_DOUBLE_VALUE;
		Double size = UNDEFINED_DOUBLE_VALUE;
		Double start = UNDEFINED_DOUBLE_VALUE;
		Double end = UNDEFINED_DOUBLE_VALUE;
		// The unit is built even when no latitude values are given, so the unit builder runs for
		// every coverage.
		Unit unit = unitBuilder.build(geospatialCoverage.getLatUnits());

		if (geospatialCoverage.getLatStart() != Double.NaN)
		{
			start = geospatialCoverage.getLatStart();
		}
		if (geospatialCoverage.getLatExtent() != Double.NaN)
		{
			size = geospatialCoverage.getLatExtent();
		}
		if (geospatialCoverage.getLatResolution() != Double.NaN)
		{
			step = geospatialCoverage.getLatResolution();
		}
		// For example, a latStart of -90.0 and a latExtent of 180.0 give an end of 90.0.
		end = calculateEnd(start, size);

		LOG.debug("start: " + start + "\nend: " + end + "\nsize: " + size + "\nstep: " + step);

		CoordinateAxis latitudeCoordinateAxis = coordinateAxisFactory.createGeospatialCoordinateAxis(geophysicalProperties, step, size, unit, CoordinateType.LATITUDE, start, end);
		geophysicalProperties.addCoordinateAxis(latitudeCoordinateAxis);
	}

	protected void processLongitudeCoordinateAxis(Dataset dataset, ThreddsMetadata.GeospatialCoverage geospatialCoverage, PublishingResult publishingResult)
	{
		GeophysicalProperties geophysicalProperties = getGeophysicalProperties(dataset);

		Double step = UNDEFINED_DOUBLE_VALUE;
		Double size = UNDEFINED_DOUBLE_VALUE;
		Double start = UNDEFINED_DOUBLE_VALUE;
		Double end = UNDEFINED_DOUBLE_VALUE;
		Unit unit = unitBuilder.build(geospatialCoverage.getLonUnits());

		if (geospatialCoverage.getLonStart() != Double.NaN)
		{
			start = geospatialCoverage.getLonStart();
		}
		if (geospatialCoverage.getLonExtent() != Double.NaN)
		{
			size = geospatialCoverage.getLonExtent();
		}
		if (geospatialCoverage.getLonResolution() != Double.NaN)
		{
			step = geospatialCoverage.getLonResolution();
		}
		// For example, a lonStart of 0.0 and a lonExtent of 360.0 give an end of 360.0.
		end = calculateEnd(start, size);

		LOG.debug("start: " + start + "\nend: " + end + "\nsize: " + size + "\nstep: " + step);

		CoordinateAxis longitudeCoordinateAxis = coordinateAxisFactory.createGeospatialCoordinateAxis(geophysicalProperties, step, size, unit, CoordinateType.LONGITUDE, start, end);
		geophysicalProperties.addCoordinateAxis(longitudeCoordinateAxis);
	}

	// Returns start + size, or the undefined value when either is missing
	protected Double calculateEnd(Double start, Double size)
	{
		Double end = UNDEFINED_DOUBLE_VALUE;
		// The null check avoids a NullPointerException from unboxing in the addition. With a NaN
		// operand the sum is NaN as well, so the end is NaN either way.
		if (start != null && size != null)
		{
			if (start != UNDEFINED_DOUBLE_VALUE && size != UNDEFINED_DOUBLE_VALUE)
			{
				end = start + size;

			}
		}
		return end;
	}

}
