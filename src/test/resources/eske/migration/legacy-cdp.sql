-- A legacy group-and-user (CDP) database for the migrations of eske.migration: the
-- tables their SQL reads, with two groups and two users of the CADIS group, one of whom holds
-- privileges. ann's password is "TestMe123" encrypted with the key of the default setting
-- security.crypto.secret; bob's is null, which migrates as "changeMe".
-- Run:  java -cp h2-1.4.200.jar org.h2.tools.RunScript -url jdbc:h2:file:./data/legacy-cdp -user sa -script legacy-cdp.sql
-- (the URL of the setting migration.legacy.jdbc.url); the dataset of ann's privilege is published
-- from cadis-catalog.xml beside this file.

CREATE TABLE groups (id INT PRIMARY KEY, name VARCHAR(255) NOT NULL, description VARCHAR(1024));
CREATE TABLE group_property_names (id INT PRIMARY KEY, group_id INT NOT NULL, name VARCHAR(255) NOT NULL);
CREATE TABLE group_property_values (id INT PRIMARY KEY, group_property_names_id INT NOT NULL, value VARCHAR(255));
CREATE TABLE group_data (id INT PRIMARY KEY, name VARCHAR(255) NOT NULL, description VARCHAR(1024));
CREATE TABLE group_group_data (group_id INT NOT NULL, group_data_id INT NOT NULL, required BOOLEAN);
CREATE TABLE users (id INT PRIMARY KEY, firstname VARCHAR(255), middlename VARCHAR(255), lastname VARCHAR(255),
    email VARCHAR(255), username VARCHAR(255), password VARCHAR(255), logintype VARCHAR(255),
    organization VARCHAR(255), organization_type VARCHAR(255), country VARCHAR(255));
CREATE TABLE permissions (id INT PRIMARY KEY, user_id INT NOT NULL, group_id INT NOT NULL);
CREATE TABLE resources (id INT PRIMARY KEY, identifier VARCHAR(1024) NOT NULL);
CREATE TABLE privileges (id INT PRIMARY KEY, user_id INT NOT NULL, resource_id INT NOT NULL, role_id INT NOT NULL);

-- CADIS: visible, approval by hand, asks for a mailing list and a short text.
INSERT INTO groups VALUES (1, 'CADIS', 'Cooperative Arctic Data and Information Service');
INSERT INTO group_property_names VALUES (1, 1, 'available'), (2, 1, 'approval');
INSERT INTO group_property_values VALUES (1, 1, 'yes'), (2, 2, 'manual');
-- ARCSS: hidden, approved automatically, asks for the project too.
INSERT INTO groups VALUES (2, 'ARCSS', 'Arctic System Science');
INSERT INTO group_property_names VALUES (3, 2, 'available'), (4, 2, 'approval');
INSERT INTO group_property_values VALUES (3, 3, 'no'), (4, 4, 'automatic');
INSERT INTO group_data VALUES (1, 'cadis-list', 'cadis-list@lists.example'), (2, 'Project', 'Project you work on');
INSERT INTO group_group_data VALUES (1, 1, TRUE), (1, 2, FALSE), (2, 2, TRUE);

-- Two members of CADIS; ann writes the directory /cadis/project1.
INSERT INTO users VALUES (1, 'Ann', NULL, 'Archer', 'ann@mail.example', 'ann',
    's+tc88u1tSekzVXh9ALX775OxFAs/f0JusuIQswNgts=', 'password', 'University', 'Academic', 'US');
INSERT INTO users VALUES (2, 'Bob', 'B', 'Baker', 'bob@mail.example', 'bob', NULL, 'password', 'Lab', 'Government', 'CA');
INSERT INTO permissions VALUES (1, 1, 1), (2, 2, 1);
INSERT INTO resources VALUES (1, '/cadis/project1');
INSERT INTO privileges VALUES (1, 1, 1, 41);
