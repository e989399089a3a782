-- A legacy ESG database with two CCSM simulations (the second derived from the first) and one of
-- another model, which the harvest leaves out. Missing values are the text 'null', as in the original.
CREATE TABLE Activity (ID VARCHAR(255), Type VARCHAR(64), Description VARCHAR(1024), Rights VARCHAR(1024),
    Funding VARCHAR(1024), IsDerivedFrom VARCHAR(255));
CREATE TABLE ActivityNote (ActivityID VARCHAR(255), Note VARCHAR(1024));
CREATE TABLE ActivityDate (ActivityID VARCHAR(255), Type VARCHAR(64), Date TIMESTAMP);
CREATE TABLE SimulationProperties (ActivityID VARCHAR(255), Ensemble VARCHAR(64), Status VARCHAR(64));
CREATE TABLE SimulationInput (ActivityID VARCHAR(255), Type VARCHAR(64), Input VARCHAR(1024));
CREATE TABLE SimulationHardware (ActivityID VARCHAR(255), ServiceID VARCHAR(255), Note VARCHAR(1024));

INSERT INTO Activity VALUES ('ucar.cgd.ccsm.b30.004', 'Simulation', 'Pre-industrial control run', 'Open access',
    'National Science Foundation', 'null');
INSERT INTO Activity VALUES ('ucar.cgd.ccsm.b30.030a', 'Simulation', '20th century run', 'null', 'null',
    'ucar.cgd.ccsm.b30.004');
INSERT INTO Activity VALUES ('pcmdi.ipcc4.gfdl_cm2_0.20c3m', 'Simulation', 'Another model', 'null', 'null', 'null');

INSERT INTO ActivityNote VALUES ('ucar.cgd.ccsm.b30.004', 'Spun up for 400 years');
INSERT INTO ActivityNote VALUES ('ucar.cgd.ccsm.b30.030a', 'null');

INSERT INTO ActivityDate VALUES ('ucar.cgd.ccsm.b30.030a', 'start_generated', TIMESTAMP '2004-03-01 00:00:00');
INSERT INTO ActivityDate VALUES ('ucar.cgd.ccsm.b30.030a', 'end_generated', TIMESTAMP '2004-09-30 00:00:00');

INSERT INTO SimulationProperties VALUES ('ucar.cgd.ccsm.b30.004', 'null', 'completed');
INSERT INTO SimulationProperties VALUES ('ucar.cgd.ccsm.b30.030a', '1', 'Completed');

INSERT INTO SimulationInput VALUES ('ucar.cgd.ccsm.b30.030a', 'forcing', 'Solar variability from solar_1870-2000.nc');
INSERT INTO SimulationInput VALUES ('ucar.cgd.ccsm.b30.030a', 'forcing', 'Volcanic aerosols, estimated');
INSERT INTO SimulationInput VALUES ('ucar.cgd.ccsm.b30.030a', 'namelist', 'dtime=1800');

INSERT INTO SimulationHardware VALUES ('ucar.cgd.ccsm.b30.004', 'bluesky', 'null');
INSERT INTO SimulationHardware VALUES ('ucar.cgd.ccsm.b30.030a', 'null', 'Earth Simulator');
