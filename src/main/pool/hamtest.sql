-- The question pool (hamtest.db): a small Extra class (element 4) sample pool written for this app.
-- The build makes the database from this file and packs it, with the figures, into the pool archive.
CREATE TABLE METADATA (SCHEMA_VER INTEGER, SCHEMA_REV_MAJOR INTEGER, SCHEMA_REV_MINOR INTEGER, ELEMENT INTEGER,
    POOL TEXT, VALIDSTARTSECS INTEGER, VALIDSTARTSTR TEXT, VALIDENDSECS INTEGER, VALIDENDSTR TEXT, CREATED TEXT,
    BUILD_YEAR INTEGER, BUILD_DAYOFYEAR INTEGER, BUILD_HOUR INTEGER, BUILD_SECOND INTEGER, BUILD_MILLIS INTEGER,
    BUILDSTR TEXT, BUILD_UNIX_EPOCH_MILLIS INTEGER, LIC_CLASS TEXT);
INSERT INTO METADATA VALUES (1, 0, 0, 4, 'Extra Class Sample Pool 2024-2028', 1719792000, '2024-07-01', 1846022399,
    '2028-06-30', '2024-06-15', 2024, 167, 12, 0, 0, '2024.167.12', 1718452800000, 'Extra');

CREATE TABLE GROUPS (SUBELEMENTCODE TEXT, CODE TEXT, SEQUENCE INTEGER, TITLE TEXT);
INSERT INTO GROUPS VALUES ('E1', 'E1A', 0, 'Operating privileges and band edges');
INSERT INTO GROUPS VALUES ('E1', 'E1B', 1, 'Station restrictions and interference');
INSERT INTO GROUPS VALUES ('E9', 'E9A', 2, 'Antenna gain, efficiency and resistance');
INSERT INTO GROUPS VALUES ('E9', 'E9B', 3, 'Antenna patterns');

CREATE TABLE QUESTIONS (GRPCODE TEXT, CODE TEXT, SEQUENCE INTEGER, CORRECTANSWER TEXT, BODY TEXT, CORRECTIDX INTEGER,
    FIGURENAME TEXT);
INSERT INTO QUESTIONS VALUES ('E1A', 'E1A01', 0, 'B', 'Why should a single sideband signal not be placed right at the upper edge of a band?', 1, '');
INSERT INTO QUESTIONS VALUES ('E1A', 'E1A02', 1, 'C', 'Which part of a transmitted signal must stay inside the band?', 2, '');
INSERT INTO QUESTIONS VALUES ('E1A', 'E1A03', 2, 'A', 'Who may operate in the extra class only segments of the HF bands?', 0, '');
INSERT INTO QUESTIONS VALUES ('E1A', 'E1A04', 3, 'D', 'What sets the highest output power an amateur station may use?', 3, '');
INSERT INTO QUESTIONS VALUES ('E1B', 'E1B01', 0, 'A', 'What is a spurious emission?', 0, '');
INSERT INTO QUESTIONS VALUES ('E1B', 'E1B02', 1, 'D', 'What must a station do when it is found to cause harmful interference?', 3, '');
INSERT INTO QUESTIONS VALUES ('E1B', 'E1B03', 2, 'B', 'Why may an antenna near an airport need special approval?', 1, '');
INSERT INTO QUESTIONS VALUES ('E9A', 'E9A01', 0, 'C', 'What is an isotropic radiator?', 2, '');
INSERT INTO QUESTIONS VALUES ('E9A', 'E9A02', 1, 'A', 'What is the effective radiated power of a station?', 0, '');
INSERT INTO QUESTIONS VALUES ('E9A', 'E9A03', 2, 'B', 'What does radiation resistance stand for?', 1, '');
INSERT INTO QUESTIONS VALUES ('E9A', 'E9A04', 3, 'D', 'What lowers the efficiency of a short vertical antenna the most?', 3, '');
INSERT INTO QUESTIONS VALUES ('E9A', 'E9A05', 4, 'C', 'How much gain over a dipole does an antenna with 2.15 dBi of gain have?', 2, '');
INSERT INTO QUESTIONS VALUES ('E9A', 'E9A06', 5, 'A', 'In figure E9-1, which part of the pattern is the main lobe?', 0, 'E9-1');
INSERT INTO QUESTIONS VALUES ('E9B', 'E9B01', 0, 'B', 'What is the beamwidth of an antenna pattern?', 1, '');
INSERT INTO QUESTIONS VALUES ('E9B', 'E9B02', 1, 'A', 'What is the front to back ratio of a directional antenna?', 0, '');
INSERT INTO QUESTIONS VALUES ('E9B', 'E9B03', 2, 'D', 'What does an elevation pattern show?', 3, '');

CREATE TABLE ANSWERS (QUESTIONCODE TEXT, SEQUENCE INTEGER, DESIGNATOR TEXT, BODY TEXT);
INSERT INTO ANSWERS VALUES ('E1A01', 0, 'A', 'The carrier would be too strong there');
INSERT INTO ANSWERS VALUES ('E1A01', 1, 'B', 'Its sidebands would reach outside the band');
INSERT INTO ANSWERS VALUES ('E1A01', 2, 'C', 'The band edge is kept for beacons');
INSERT INTO ANSWERS VALUES ('E1A01', 3, 'D', 'Receivers cannot tune that far');
INSERT INTO ANSWERS VALUES ('E1A02', 0, 'A', 'Only the carrier');
INSERT INTO ANSWERS VALUES ('E1A02', 1, 'B', 'Only the strongest sideband');
INSERT INTO ANSWERS VALUES ('E1A02', 2, 'C', 'Every part of the emission, sidebands included');
INSERT INTO ANSWERS VALUES ('E1A02', 3, 'D', 'Nothing, as long as the dial reads inside the band');
INSERT INTO ANSWERS VALUES ('E1A03', 0, 'A', 'Only holders of an extra class licence');
INSERT INTO ANSWERS VALUES ('E1A03', 1, 'B', 'Any licensed amateur');
INSERT INTO ANSWERS VALUES ('E1A03', 2, 'C', 'General class holders on weekends');
INSERT INTO ANSWERS VALUES ('E1A03', 3, 'D', 'Club stations only');
INSERT INTO ANSWERS VALUES ('E1A04', 0, 'A', 'The size of the antenna');
INSERT INTO ANSWERS VALUES ('E1A04', 1, 'B', 'The time of day');
INSERT INTO ANSWERS VALUES ('E1A04', 2, 'C', 'The make of the transmitter');
INSERT INTO ANSWERS VALUES ('E1A04', 3, 'D', 'The rules for the band, and the least power needed for the contact');
INSERT INTO ANSWERS VALUES ('E1B01', 0, 'A', 'An emission outside the needed bandwidth that can be lowered without harming the message');
INSERT INTO ANSWERS VALUES ('E1B01', 1, 'B', 'Any emission on a frequency the operator did not choose on purpose');
INSERT INTO ANSWERS VALUES ('E1B01', 2, 'C', 'A signal reflected from the ionosphere');
INSERT INTO ANSWERS VALUES ('E1B01', 3, 'D', 'The carrier of an AM signal');
INSERT INTO ANSWERS VALUES ('E1B02', 0, 'A', 'Raise its power so the other station is covered');
INSERT INTO ANSWERS VALUES ('E1B02', 1, 'B', 'Nothing, amateurs have priority');
INSERT INTO ANSWERS VALUES ('E1B02', 2, 'C', 'Move the antenna indoors');
INSERT INTO ANSWERS VALUES ('E1B02', 3, 'D', 'Take steps to remove the interference');
INSERT INTO ANSWERS VALUES ('E1B03', 0, 'A', 'Because antennas attract lightning');
INSERT INTO ANSWERS VALUES ('E1B03', 1, 'B', 'Because a tall structure may be a hazard to aircraft');
INSERT INTO ANSWERS VALUES ('E1B03', 2, 'C', 'Because aircraft radios are very sensitive');
INSERT INTO ANSWERS VALUES ('E1B03', 3, 'D', 'No approval is ever needed');
INSERT INTO ANSWERS VALUES ('E9A01', 0, 'A', 'A dipole in free space');
INSERT INTO ANSWERS VALUES ('E9A01', 1, 'B', 'A vertical antenna over perfect ground');
INSERT INTO ANSWERS VALUES ('E9A01', 2, 'C', 'A theoretical antenna that radiates equally in every direction');
INSERT INTO ANSWERS VALUES ('E9A01', 3, 'D', 'An antenna made of insulated wire');
INSERT INTO ANSWERS VALUES ('E9A02', 0, 'A', 'The transmitter power less losses, times the antenna gain');
INSERT INTO ANSWERS VALUES ('E9A02', 1, 'B', 'The power read at the transmitter output');
INSERT INTO ANSWERS VALUES ('E9A02', 2, 'C', 'The power drawn from the mains');
INSERT INTO ANSWERS VALUES ('E9A02', 3, 'D', 'The power lost in the feed line');
INSERT INTO ANSWERS VALUES ('E9A03', 0, 'A', 'The DC resistance of the antenna wire');
INSERT INTO ANSWERS VALUES ('E9A03', 1, 'B', 'The resistance that would use up the power the antenna radiates');
INSERT INTO ANSWERS VALUES ('E9A03', 2, 'C', 'The resistance of the ground system');
INSERT INTO ANSWERS VALUES ('E9A03', 3, 'D', 'The impedance of the feed line');
INSERT INTO ANSWERS VALUES ('E9A04', 0, 'A', 'The colour of the radiator');
INSERT INTO ANSWERS VALUES ('E9A04', 1, 'B', 'A high feed point impedance');
INSERT INTO ANSWERS VALUES ('E9A04', 2, 'C', 'Using coaxial cable');
INSERT INTO ANSWERS VALUES ('E9A04', 3, 'D', 'Losses in the ground system and the loading coil');
INSERT INTO ANSWERS VALUES ('E9A05', 0, 'A', '2.15 dB');
INSERT INTO ANSWERS VALUES ('E9A05', 1, 'B', '4.3 dB');
INSERT INTO ANSWERS VALUES ('E9A05', 2, 'C', '0 dB');
INSERT INTO ANSWERS VALUES ('E9A05', 3, 'D', '-2.15 dB');
INSERT INTO ANSWERS VALUES ('E9A06', 0, 'A', 'The largest lobe, the one with the most gain');
INSERT INTO ANSWERS VALUES ('E9A06', 1, 'B', 'The smallest lobe at the back');
INSERT INTO ANSWERS VALUES ('E9A06', 2, 'C', 'The null between two lobes');
INSERT INTO ANSWERS VALUES ('E9A06', 3, 'D', 'The outer ring of the chart');
INSERT INTO ANSWERS VALUES ('E9B01', 0, 'A', 'The length of the antenna');
INSERT INTO ANSWERS VALUES ('E9B01', 1, 'B', 'The angle between the points where the main lobe is 3 dB down');
INSERT INTO ANSWERS VALUES ('E9B01', 2, 'C', 'The bandwidth of the feed line');
INSERT INTO ANSWERS VALUES ('E9B01', 3, 'D', 'The spacing of the elements');
INSERT INTO ANSWERS VALUES ('E9B02', 0, 'A', 'The power in the main lobe against the power in the opposite direction');
INSERT INTO ANSWERS VALUES ('E9B02', 1, 'B', 'The length of the front element against the back one');
INSERT INTO ANSWERS VALUES ('E9B02', 2, 'C', 'The gain over an isotropic radiator');
INSERT INTO ANSWERS VALUES ('E9B02', 3, 'D', 'The standing wave ratio at the feed point');
INSERT INTO ANSWERS VALUES ('E9B03', 0, 'A', 'How the antenna looks from above');
INSERT INTO ANSWERS VALUES ('E9B03', 1, 'B', 'The antenna height in metres');
INSERT INTO ANSWERS VALUES ('E9B03', 2, 'C', 'The feed point impedance across a band');
INSERT INTO ANSWERS VALUES ('E9B03', 3, 'D', 'The radiation against the angle above the horizon');
