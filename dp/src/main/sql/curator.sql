-- Curator metadata database: the tables and columns that fremetar reads and writes.
-- Load it with: mysql DBNAME < dp/src/main/sql/curator.sql

CREATE TABLE Experiments_FRE (
  exper_id VARCHAR(64) PRIMARY KEY,
  inner_name VARCHAR(255) NOT NULL,
  outer_name VARCHAR(255),
  realiz_set_id VARCHAR(64),
  coupled_id VARCHAR(64),
  institution_id VARCHAR(64),
  project_id VARCHAR(64),
  scenario_id VARCHAR(64),
  environ_id VARCHAR(64)
);

CREATE TABLE Coupled_Models (
  coupled_id VARCHAR(64) PRIMARY KEY,
  coupled_name VARCHAR(255) NOT NULL,
  description TEXT
);

CREATE TABLE Realization_Sets (
  realiz_set_id VARCHAR(64) NOT NULL,
  realiz_id VARCHAR(64) NOT NULL
);

CREATE TABLE Realizations_FRE (
  realiz_id VARCHAR(64) PRIMARY KEY,
  realiz_number INT NOT NULL,
  realiz_name VARCHAR(255),
  run_set_id VARCHAR(64),
  comments TEXT
);

CREATE TABLE Run_Sets (
  run_set_id VARCHAR(64) NOT NULL,
  run_id VARCHAR(64) NOT NULL
);

CREATE TABLE Runs (
  run_id VARCHAR(64) PRIMARY KEY,
  run_name VARCHAR(255) NOT NULL
);

CREATE TABLE Proj_Var_Names (
  project_id VARCHAR(64) NOT NULL,
  var_id VARCHAR(64) NOT NULL,
  inner_varname VARCHAR(255) NOT NULL,
  proj_varname VARCHAR(255),
  long_name VARCHAR(255),
  units VARCHAR(64),
  original_units VARCHAR(64)
);

CREATE TABLE Var_List_Contents (
  var_list_id VARCHAR(64) NOT NULL,
  var_id VARCHAR(64) NOT NULL
);

CREATE TABLE Average_Periods (
  aver_id VARCHAR(64) PRIMARY KEY,
  av_name VARCHAR(64) NOT NULL
);

CREATE TABLE Variable_Bundles (
  bundle_id VARCHAR(64) PRIMARY KEY,
  bundle_name VARCHAR(64) NOT NULL,
  var_list_id VARCHAR(64) NOT NULL,
  project_id VARCHAR(64) NOT NULL,
  aver_id VARCHAR(64) NOT NULL,
  domain_id VARCHAR(16)
);

CREATE TABLE NC_Metadata (
  header_set_id VARCHAR(64) NOT NULL,
  project_id VARCHAR(64) NOT NULL,
  var_id VARCHAR(64) NOT NULL,
  bundle_id VARCHAR(64) NOT NULL
);

CREATE TABLE Variables (
  var_id VARCHAR(64) PRIMARY KEY,
  CF_name VARCHAR(255),
  domain_id VARCHAR(16)
);

CREATE TABLE NC_Metadata_Content (
  header_item_id VARCHAR(64) PRIMARY KEY,
  attribute_name VARCHAR(255) NOT NULL,
  attribute_value TEXT NOT NULL,
  attribute_type VARCHAR(32) NOT NULL,
  attribute_scope VARCHAR(255) NOT NULL,
  ordered_number INT NOT NULL
);

CREATE TABLE NC_Header_Sets (
  header_set_id VARCHAR(64) NOT NULL,
  header_item_id VARCHAR(64) NOT NULL
);

CREATE TABLE Institutions (
  institution_id VARCHAR(64) PRIMARY KEY,
  institution_name VARCHAR(255),
  email VARCHAR(255),
  url VARCHAR(255)
);

CREATE TABLE Projects (
  project_id VARCHAR(64) PRIMARY KEY,
  project_name VARCHAR(255)
);

CREATE TABLE Scenarios (
  scenario_id VARCHAR(64) NOT NULL,
  project_id VARCHAR(64) NOT NULL,
  start_time VARCHAR(64),
  description TEXT
);

CREATE TABLE Platform_Environment (
  environ_id VARCHAR(64) PRIMARY KEY,
  CMOR_dir VARCHAR(1024)
);

CREATE TABLE OutDataFiles (
  file_id VARCHAR(64) PRIMARY KEY,
  location VARCHAR(1024) NOT NULL,
  file_name VARCHAR(255) NOT NULL,
  size_b BIGINT,
  checksum VARCHAR(32),
  time_modif DATETIME
);
