-- Sample data for the start command: one factory, whose farmers live in the federation database itself
DELETE FROM fedcane;
DELETE FROM farmer;
INSERT INTO fedcane (fid, name) VALUES (0, 'Select Factory');
INSERT INTO fedcane VALUES (1, 'Sample Sugar Mills', 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0,
  '127.0.0.1', 'sugarfed', 'sugarfed', 'sugarfed', '127.0.0.1', '127.0.0.1', '8096');
INSERT INTO farmer VALUES ('1001', 'Ravi', 'Mohan', '');
