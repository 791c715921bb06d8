-- Curator rows for the tests: experiment 1 (expA, model CM2, realization 1, run 1) maps the
-- inner variable t_ref to tas in the monthly atmos bundle Amon, with header set hs1.
INSERT INTO Experiments_FRE VALUES ('1', 'expA', 'CM2_expA', 'rs1', 'cm1', 'inst1', 'ipcc_ar5', 'sc1', 'env1');
INSERT INTO Coupled_Models VALUES ('cm1', 'CM2', 'Coupled model two');
INSERT INTO Realization_Sets VALUES ('rs1', 'rz1');
INSERT INTO Realizations_FRE VALUES ('rz1', 1, 'r1i1p1', 'rns1', 'first realization');
INSERT INTO Run_Sets VALUES ('rns1', 'run1');
INSERT INTO Runs VALUES ('run1', 'run one');
INSERT INTO Proj_Var_Names VALUES ('ipcc_ar5', 'v_tas', 't_ref', 'tas', 'Near-Surface Air Temperature', 'K', 'K');
INSERT INTO Var_List_Contents VALUES ('vl1', 'v_tas');
INSERT INTO Average_Periods VALUES ('av_mon', 'monthly');
INSERT INTO Variable_Bundles VALUES ('b_amon', 'Amon', 'vl1', 'ipcc_ar5', 'av_mon', '1');
INSERT INTO NC_Metadata VALUES ('hs1', 'ipcc_ar5', 'v_tas', 'b_amon');
INSERT INTO Variables VALUES ('v_tas', 'air_temperature', '1');
INSERT INTO Institutions VALUES ('inst1', 'Test Lab', 'info@lab.example', 'http://lab.example');
INSERT INTO Projects VALUES ('ipcc_ar5', 'CMIP5');
INSERT INTO Scenarios VALUES ('sc1', 'ipcc_ar5', '1980', 'historical');
INSERT INTO Platform_Environment VALUES ('env1', NULL);
INSERT INTO OutDataFiles VALUES ('f1', '/archive/expA/pp', 'atmos.198001-198012.t_ref.nc', NULL, NULL, NULL);
INSERT INTO NC_Metadata_Content VALUES
  ('h1', 'institution', '@Institutions.institution_name', 'string', 'global', 0),
  ('h2', 'title', 'CM2 model output', 'string', 'global', 1),
  ('h3', 'source', '{"@Coupled_Models.coupled_name" output for "@Projects.project_name"}', 'string', 'global', 2),
  ('h4', 'tracking_id', '!', 'string', 'global', 3),
  ('h5', 'creation_date', '!', 'string', 'global', 4),
  ('h6', 'long_name', '@Proj_Var_Names.long_name', 'string', '@variable', 0),
  ('h7', 'units', 'K', 'string', '@variable', 1),
  ('h8', 'standard_name', '@Variables.CF_name', 'string', '@variable', 2);
INSERT INTO NC_Header_Sets VALUES ('hs1', 'h1'), ('hs1', 'h2'), ('hs1', 'h3'), ('hs1', 'h4'),
  ('hs1', 'h5'), ('hs1', 'h6'), ('hs1', 'h7'), ('hs1', 'h8');
