/*
 * Turns a THREDDS dataset's time coverage into a single time coordinate axis on the dataset's
 * geophysical properties. process checks that coverage exists, gives the shared unit builder a
 * fresh cache-backed unit factory, and then calls processTimeCoverage. That method picks a unit
 * symbol, derives start, end, size and step through the four getters, and passes them to the
 * coordinate axis factory. A missing bound is derived from the other bound and the duration, and a
 * missing duration or resolution becomes NaN.
 */
package eske.metadata.harvest.thredds.handlers;

import eske.metadata.complete.PublishingResult;
import eske.model.metadata.Dataset;
import eske.model.metadata.GeophysicalProperties;
import eske.model.metadata.TimeCoordinateAxis;
import eske.model.metadata.factory.CoordinateAxisFactory;
import eske.model.metadata.factory.GeophysicalPropertiesFactory;
import eske.model.metadata.inventory.Unit;
import eske.model.metadata.inventory.builder.UnitBuilder;
import eske.model.metadata.inventory.factory.impl.CacheBackedUnitFactoryImpl;

import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import thredds.catalog.InvDataset;

import ucar.nc2.units.DateRange;
import ucar.nc2.units.DateType;

public class
BasicTimeCoverageHandler
extends AbstractGeophysicalPropertiesHandler
implements DatasetMetadataHandler
{

  public
  BasicTimeCoverageHandler(
      GeophysicalPropertiesFactory geophysicalPropertiesFactory,
      UnitBuilder unitBuilder,
      CoordinateAxisFactory coordinateAxisFactory)
  {
    super(geophysicalPropertiesFactory);
    this.unitBuilder = unitBuilder;
    this.coordinateAxisFactory = coordinateAxisFactory;
  } // end BasicTimeCoverageHandler


  @Override
  public void
  process(InvDataset threddsDataset, Dataset dataset, PublishingResult publishingResult)
  {    

    LOG.debug("dataset: " + dataset.getName());
    if (threddsDataset.getTimeCoverage() != null) {
      // The builder's factory is replaced on every call that has coverage, so unit lookups are
      // cached afresh for each dataset and earlier caches are dropped.
      unitBuilder.setUnitFactory(new CacheBackedUnitFactoryImpl(unitBuilder.getRootUnitFactory()));
      LOG.debug("found time coverage");
      processTimeCoverage(dataset, threddsDataset.getTimeCoverage(), publishingResult);
    } else {
      LOG.debug("no time coverage found");
    }

  } // end process


  /**
   * Marks a size or step that the coverage does not give, so the axis receives NaN rather than
   * null.
   */
  private static final Double
  UNDEFINED_DOUBLE_VALUE = Double.NaN;

  protected void
  processTimeCoverage(
      Dataset dataset,
      DateRange timeCoverage, 
      PublishingResult publishingResult)
  {
    Date start;
    Date end;
    String symbol;
    Unit units;
    Double size;
    Double step;
    
    //  Time values as ucar.nc2.units.DateType
    if (timeCoverage == null) return;
    GeophysicalProperties geophysicalProperties = getGeophysicalProperties(dataset);

    symbol = null;
    // The duration's unit takes precedence over the resolution's unit; when neither is used,
    // symbol stays null and null is what the builder receives.
    if (timeCoverage.useDuration()) {
      symbol = timeCoverage.getDuration().getTimeUnit().getUnitString();
    } else if (timeCoverage.useResolution()) {
      symbol = timeCoverage.getResolution().getTimeUnit().getUnitString();
    }
    units = unitBuilder.build(symbol);

    // Either bound can come back null when it is neither given nor derivable, and it is passed to
    // the factory as null.
    start = getStart(dataset, timeCoverage, publishingResult);
    end = getEnd(dataset, timeCoverage, publishingResult);
    size = getSize(dataset, timeCoverage, publishingResult);
    step = getStep(dataset, timeCoverage, publishingResult);
    
    TimeCoordinateAxis timeCoordinateAxis =
      coordinateAxisFactory.createTimeCoordinateAxis(geophysicalProperties, step, size, units, start, end);
    geophysicalProperties.addCoordinateAxis(timeCoordinateAxis);
  } // end processTimeCoverage


  protected Date
  getEnd(
      Dataset dataset,
      DateRange timeCoverage,
      PublishingResult publishingResult)
  {
    Date result = null;
    DateType end = null;
    
    // An explicit end wins; otherwise start plus duration is used, so a start with a ten-day
    // duration yields an end ten days later.
    if (timeCoverage.useEnd()) {
      end = timeCoverage.getEnd();
    } else if (timeCoverage.useStart() && timeCoverage.useDuration()) {
      end = timeCoverage.getStart().add(timeCoverage.getDuration());
    } // end test end vs duration
    
    // A blank DateType is treated the same as an absent one and gives null instead of a Date.
    if (end == null || end.isBlank()) {
      result = null;
    } else {
      result = end.getDate();
    }

    LOG.debug("end: " + result);
    return result;
    
  }  // end getEnd


  protected Date
  getStart(
      Dataset dataset,
      DateRange timeCoverage,
      PublishingResult publishingResult)
  {
    Date result = null;
    DateType start = null;
    
    if (timeCoverage.useStart()) {
      start = timeCoverage.getStart();
    } else if (timeCoverage.useEnd() && timeCoverage.useDuration()) {
      start = timeCoverage.getEnd().subtract(timeCoverage.getDuration());
    } // end test start vs duration

    if (start == null || start.isBlank()) {
      result = null;
    } else {
      result = start.getDate();
    }

    LOG.debug("start: " + result);
    return result;
  } // end getStart


  protected Double
  getSize(
      Dataset dataset,
      DateRange timeCoverage,
      PublishingResult publishingResult)
  {
    Double result = UNDEFINED_DOUBLE_VALUE;
    
    // The size is the bare numeric duration value, so a duration of ten days gives 10.0, read in
    // the unit chosen from that same duration.
    if (timeCoverage.useDuration()) result = new Double(timeCoverage.getDuration().getValue());
    LOG.debug("r: " + result);
    return result;
    
  } // getSize


  protected Double
  getStep(
      Dataset dataset,
      DateRange timeCoverage,
      PublishingResult publishingResult)
  {
    Double result = UNDEFINED_DOUBLE_VALUE;

    // The step is the bare numeric resolution value, and it stays NaN when the coverage states no
    // resolution.
    if (timeCoverage.useResolution()) result = new Double(timeCoverage.getResolution().getValue());
    LOG.debug("r: " + result);    
    return result;
  } // end getStep


  private static final Log LOG = LogFactory.getLog(BasicTimeCoverageHandler.class);

  private CoordinateAxisFactory coordinateAxisFactory;
  private UnitBuilder unitBuilder;

} // end class BasicTimeCoverageHandler
