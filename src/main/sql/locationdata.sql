-- Bundled places: wienmobile_locationdata.db (LocationDatabase, version 40). Built by make-databases.sh.
-- A few Vienna places per category, several around Stephansplatz (48.2085, 16.3731). Names and
-- places are Vienna's; phone numbers, e-mails, opening hours and counts are sample values.
-- Line tables hold one point per row, in row order; the first row of each line only opens it
-- (the readers skip its point), so it repeats the line's first point.
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

CREATE TABLE artworks (id INTEGER PRIMARY KEY, title_en TEXT, title_de TEXT, address TEXT, district INTEGER, biography TEXT, inscription TEXT, colloquial_name TEXT, description TEXT, description_of_the_art TEXT, material_used TEXT, originstion TEXT, age TEXT, artist TEXT, typeText TEXT, history TEXT, literature TEXT, latitude REAL, longitude REAL);
INSERT INTO artworks VALUES
(1,'Plague Column','Pestsäule','Graben',1,'Designed after the plague of 1679.','','Dreifaltigkeitssäule','Baroque memorial column on the Graben.','Column of clouds with angels, crowned by the Holy Trinity.','Marble, gilded copper','1679-1693','17th century','Matthias Rauchmiller, Johann Bernhard Fischer von Erlach','Monument','Vowed by Emperor Leopold I.','Dehio Wien I',48.20870,16.37040),
(2,'Mozart Monument','Mozart-Denkmal','Burggarten',1,'Wolfgang Amadeus Mozart (1756-1791), composer.','W. A. MOZART','','Marble statue of Mozart in the Burggarten.','Standing figure on a pedestal with reliefs from Don Giovanni.','Laas marble','1896','19th century','Viktor Tilgner','Monument','Moved from the Albertinaplatz in 1953.','Dehio Wien I',48.20450,16.36600),
(3,'Strauss Monument','Johann-Strauss-Denkmal','Stadtpark',1,'Johann Strauss II (1825-1899), composer.','JOHANN STRAUSS','Goldener Strauss','Gilded bronze statue in the Stadtpark.','Violinist in a marble arch of water nymphs.','Gilded bronze, marble','1921','20th century','Edmund Hellmer','Monument','Unveiled in 1921.','Dehio Wien I',48.20430,16.37960);

CREATE TABLE atm (id INTEGER PRIMARY KEY, title_en TEXT, title_de TEXT, address TEXT, district INTEGER, typeText TEXT, latitude REAL, longitude REAL);
INSERT INTO atm VALUES
(1,'ATM Stephansplatz','Bankomat Stephansplatz','Stephansplatz 7',1,'Bankomat',48.20880,16.37350),
(2,'ATM Graben','Bankomat Graben','Graben 21',1,'Bankomat',48.20890,16.36980),
(3,'ATM Praterstern','Bankomat Praterstern','Praterstern 1',2,'Bankomat',48.21840,16.39150);

CREATE TABLE beach (id INTEGER PRIMARY KEY, title_en TEXT, title_de TEXT, address TEXT, district INTEGER, url TEXT, latitude REAL, longitude REAL);
INSERT INTO beach VALUES
(1,'Strandbad Gänsehäufel','Strandbad Gänsehäufel','Moissigasse 21',22,'https://www.wien.gv.at/freizeit/baeder/',48.22560,16.43290),
(2,'Strandbad Alte Donau','Strandbad Alte Donau','Arbeiterstrandbadstraße 91',22,'https://www.wien.gv.at/freizeit/baeder/',48.23960,16.41500);

CREATE TABLE bicycling_facilities (id INTEGER PRIMARY KEY, title_en TEXT, title_de TEXT, feature TEXT, latitude REAL, longitude REAL);
INSERT INTO bicycling_facilities VALUES
(1,'Cycle track Ring','Radweg Ring','Radweg',48.20560,16.36010),
(2,'Cycle track Praterstraße','Radweg Praterstraße','Radweg',48.21390,16.38270);
CREATE TABLE bicycling_facilities_coordinates (obj_id INTEGER, line_id INTEGER, latitude REAL, longitude REAL);
CREATE INDEX bicycling_facilities_coordinates_line ON bicycling_facilities_coordinates (line_id, obj_id);
INSERT INTO bicycling_facilities_coordinates VALUES
(1,1,48.21470,16.36230),(1,1,48.21470,16.36230),(1,1,48.21060,16.36050),(1,1,48.20790,16.35920),(1,1,48.20560,16.36010),(1,1,48.20340,16.36290),
(2,2,48.21160,16.37850),(2,2,48.21160,16.37850),(2,2,48.21390,16.38270),(2,2,48.21640,16.38830);

CREATE TABLE bicycling_topics (id INTEGER PRIMARY KEY, title_en TEXT, title_de TEXT, description TEXT, latitude REAL, longitude REAL);
INSERT INTO bicycling_topics VALUES
(1,'Danube Canal cycle route','Radroute Donaukanal','Cycle route along the Danube Canal.',48.21290,16.37600),
(2,'Prater main avenue','Prater Hauptallee','Car-free avenue through the Prater.',48.20900,16.41000);
CREATE TABLE bicycling_topics_coordinates (obj_id INTEGER, line_id INTEGER, latitude REAL, longitude REAL);
CREATE INDEX bicycling_topics_coordinates_line ON bicycling_topics_coordinates (line_id, obj_id);
INSERT INTO bicycling_topics_coordinates VALUES
(1,1,48.21720,16.36970),(1,1,48.21720,16.36970),(1,1,48.21290,16.37600),(1,1,48.21100,16.38000),(1,1,48.20600,16.38650),
(2,2,48.21600,16.39900),(2,2,48.21600,16.39900),(2,2,48.20900,16.41000),(2,2,48.20200,16.42200);

CREATE TABLE bike_park (id INTEGER PRIMARY KEY, title_en TEXT, title_de TEXT, address TEXT, district INTEGER, numberOfbike INTEGER, latitude REAL, longitude REAL);
INSERT INTO bike_park VALUES
(1,'Bicycle parking Stephansplatz','Radabstellanlage Stephansplatz','Stephansplatz 2',1,12,48.20820,16.37380),
(2,'Bicycle parking Schwedenplatz','Radabstellanlage Schwedenplatz','Schwedenplatz 2',1,20,48.21150,16.37820),
(3,'Bicycle parking Karlsplatz','Radabstellanlage Karlsplatz','Karlsplatz 1',4,30,48.20020,16.36990);

CREATE TABLE cafe (id INTEGER PRIMARY KEY, title_en TEXT, title_de TEXT, address TEXT, telefon TEXT, description TEXT, latitude REAL, longitude REAL);
INSERT INTO cafe VALUES
(1,'Aida Stock-im-Eisen-Platz','Aida Stock-im-Eisen-Platz','Stock-im-Eisen-Platz 2','01/512 00 01','Pastry café at Stephansplatz.',48.20840,16.37180),
(2,'Café Central','Café Central','Herrengasse 14','01/512 00 02','Traditional coffee house in the Palais Ferstel.',48.21030,16.36550),
(3,'Café Sperl','Café Sperl','Gumpendorfer Straße 11','01/512 00 03','Coffee house with billiard tables.',48.20010,16.36100);

CREATE TABLE campsite (id INTEGER PRIMARY KEY, title_en TEXT, title_de TEXT, address TEXT, district INTEGER, telefon TEXT, homeNumber TEXT, url TEXT, latitude REAL, longitude REAL);
INSERT INTO campsite VALUES
(1,'Camping Wien West','Camping Wien West','Hüttelbergstraße 80',14,'01/512 00 11','80','https://www.wien.info',48.21000,16.26800),
(2,'Aktiv Camping Neue Donau','Aktiv Camping Neue Donau','Am Kaisermühlendamm 119',22,'01/512 00 12','119','https://www.wien.info',48.20800,16.44700);

-- Filled by the app from the car2go service; ships empty.
CREATE TABLE car2go (id INTEGER PRIMARY KEY, title_en TEXT, title_de TEXT, address TEXT, type TEXT, fuel TEXT, status_interior TEXT, status_exterior TEXT, latitude REAL, longitude REAL);

CREATE TABLE carsharing (id INTEGER PRIMARY KEY, title_en TEXT, title_de TEXT, address TEXT, numberOfCar INTEGER, category TEXT, url TEXT, latitude REAL, longitude REAL);
INSERT INTO carsharing VALUES
(1,'Carsharing Schwedenplatz','Carsharing Schwedenplatz','Franz-Josefs-Kai 21',3,'Station','https://www.wien.gv.at/verkehr/',48.21190,16.37700),
(2,'Carsharing Westbahnhof','Carsharing Westbahnhof','Europaplatz 2',5,'Station','https://www.wien.gv.at/verkehr/',48.19670,16.33820);

CREATE TABLE church (id INTEGER PRIMARY KEY, title_en TEXT, title_de TEXT, url TEXT, main_category TEXT, sub_category TEXT, typetext TEXT, latitude REAL, longitude REAL);
INSERT INTO church VALUES
(1,'St. Stephen''s Cathedral','Domkirche St. Stephan','https://www.stephanskirche.at','Christian','Roman Catholic','Cathedral',48.20849,16.37315),
(2,'St. Peter''s Church','Peterskirche','https://www.peterskirche.at','Christian','Roman Catholic','Church',48.20940,16.37030),
(3,'Karlskirche','Karlskirche','https://www.karlskirche.at','Christian','Roman Catholic','Church',48.19820,16.37190);

CREATE TABLE cinema (id INTEGER PRIMARY KEY, title_en TEXT, title_de TEXT, address TEXT, district INTEGER, telefon TEXT, email TEXT, url TEXT, latitude REAL, longitude REAL);
INSERT INTO cinema VALUES
(1,'Gartenbaukino','Gartenbaukino','Parkring 12',1,'01/512 00 21','kino@example.at','https://www.gartenbaukino.at',48.20560,16.37780),
(2,'Burg Kino','Burg Kino','Opernring 19',1,'01/512 00 22','kino@example.at','https://www.burgkino.at',48.20200,16.36580);

CREATE TABLE city_bike (id INTEGER PRIMARY KEY, title_en TEXT, title_de TEXT, latitude REAL, longitude REAL);
INSERT INTO city_bike VALUES
(1,'Stephansplatz','Stephansplatz',48.20790,16.37340),
(2,'Schwedenplatz','Schwedenplatz',48.21180,16.37800),
(3,'Karlsplatz','Karlsplatz',48.20030,16.36950);

CREATE TABLE city_walk (id INTEGER PRIMARY KEY, title_en TEXT, title_de TEXT, address TEXT, category INTEGER, information TEXT, url TEXT, latitude REAL, longitude REAL);
INSERT INTO city_walk VALUES
(1,'Cathedral walk','Domspaziergang','Stephansplatz',1,'Walk around St. Stephen''s Cathedral and the Graben.','https://www.wien.info',48.20860,16.37290),
(2,'Ringstraße walk','Ringstraßen-Spaziergang','Universitätsring',2,'Walk along the Ring from the University to the Opera.','https://www.wien.info',48.21300,16.36100);
CREATE TABLE city_walk_lines (obj_id INTEGER, category INTEGER, name TEXT, latitude REAL, longitude REAL);
CREATE INDEX city_walk_lines_obj ON city_walk_lines (obj_id, category);
INSERT INTO city_walk_lines VALUES
(1,1,'Cathedral walk',48.20860,16.37290),(1,1,'Cathedral walk',48.20860,16.37290),(1,1,'Cathedral walk',48.20870,16.37040),(1,1,'Cathedral walk',48.20940,16.37030),(1,1,'Cathedral walk',48.20820,16.36760),
(2,2,'Ringstraße walk',48.21300,16.36100),(2,2,'Ringstraße walk',48.21300,16.36100),(2,2,'Ringstraße walk',48.21060,16.36050),(2,2,'Ringstraße walk',48.20790,16.35920),(2,2,'Ringstraße walk',48.20340,16.36290),(2,2,'Ringstraße walk',48.20280,16.36910);

CREATE TABLE collection_facilities (id INTEGER PRIMARY KEY, title_en TEXT, title_de TEXT, address TEXT, district INTEGER, description TEXT, url TEXT, waste_paper INTEGER, waste_bio INTEGER, waste_metal INTEGER, waste_glass INTEGER, waste_plastic INTEGER, latitude REAL, longitude REAL);
INSERT INTO collection_facilities VALUES
(1,'Collection point Judenplatz','Sammelstelle Judenplatz','Judenplatz',1,'Containers for paper, glass and metal.','https://www.wien.gv.at/umwelt/ma48/',1,0,1,1,0,48.21130,16.36960),
(2,'Collection point Fleischmarkt','Sammelstelle Fleischmarkt','Fleischmarkt 1',1,'Containers for paper, bio waste and plastic.','https://www.wien.gv.at/umwelt/ma48/',1,1,0,0,1,48.21050,16.37690);

CREATE TABLE danube_island (id INTEGER PRIMARY KEY, title_en TEXT, title_de TEXT, typeNumber INTEGER, typeText TEXT, topography TEXT, latitude REAL, longitude REAL);
INSERT INTO danube_island VALUES
(1,'Bathing area Reichsbrücke','Badebereich Reichsbrücke',1,'Bathing area','Flat gravel shore',48.22700,16.41400),
(2,'Barbecue area Nord','Grillplatz Nord',2,'Barbecue area','Meadow',48.24300,16.39300);
CREATE TABLE danube_island_lines (obj_id INTEGER, polygon_id INTEGER, typeNumber INTEGER, name TEXT, latitude REAL, longitude REAL);
CREATE INDEX danube_island_lines_obj ON danube_island_lines (obj_id);
INSERT INTO danube_island_lines VALUES
(1,1,1,'Bathing area Reichsbrücke',48.22650,16.41350),(1,1,1,'Bathing area Reichsbrücke',48.22650,16.41350),(1,1,1,'Bathing area Reichsbrücke',48.22760,16.41350),(1,1,1,'Bathing area Reichsbrücke',48.22760,16.41460),(1,1,1,'Bathing area Reichsbrücke',48.22650,16.41460),
(2,2,2,'Barbecue area Nord',48.24250,16.39250),(2,2,2,'Barbecue area Nord',48.24250,16.39250),(2,2,2,'Barbecue area Nord',48.24350,16.39250),(2,2,2,'Barbecue area Nord',48.24350,16.39350),(2,2,2,'Barbecue area Nord',48.24250,16.39350);

CREATE TABLE defibrillator (id INTEGER PRIMARY KEY, title_en TEXT, title_de TEXT, address TEXT, district INTEGER, moreInfor TEXT, notes TEXT, latitude REAL, longitude REAL);
INSERT INTO defibrillator VALUES
(1,'Defibrillator U-Bahn Stephansplatz','Defibrillator U-Bahn Stephansplatz','Stephansplatz, U-Bahn station',1,'At the ticket hall','Accessible during operating hours',48.20820,16.37230),
(2,'Defibrillator Karlsplatz','Defibrillator Karlsplatz','Karlsplatz, Opernpassage',1,'Next to the information desk','Accessible during operating hours',48.20150,16.36930);

CREATE TABLE disabled_parking (id INTEGER PRIMARY KEY, title_en TEXT, title_de TEXT, address TEXT, district INTEGER, validity_period TEXT, numberOfCar INTEGER, description TEXT, url TEXT, categoryNumber INTEGER, categoryText TEXT, latitude REAL, longitude REAL);
INSERT INTO disabled_parking VALUES
(1,'Disabled parking Singerstraße','Behindertenparkplatz Singerstraße','Singerstraße 2',1,'Mo-Fr 8-18',2,'Two spaces in front of the building.','https://www.wien.gv.at/verkehr/',1,'General',48.20770,16.37330),
(2,'Disabled parking Kärntner Ring','Behindertenparkplatz Kärntner Ring','Kärntner Ring 5',1,'always',1,'One space.','https://www.wien.gv.at/verkehr/',1,'General',48.20140,16.37120);

CREATE TABLE distric_office (id INTEGER PRIMARY KEY, title_en TEXT, title_de TEXT, address TEXT, code TEXT, latitude REAL, longitude REAL);
INSERT INTO distric_office VALUES
(1,'District Office 1st/8th district','Magistratisches Bezirksamt 1/8','Schlesingerplatz 4','MBA01',48.21150,16.34800),
(2,'District Office 3rd district','Magistratisches Bezirksamt 3','Karl-Borromäus-Platz 3','MBA03',48.20020,16.39260),
(3,'District Office 9th district','Magistratisches Bezirksamt 9','Währinger Straße 43','MBA09',48.22180,16.35490);

CREATE TABLE dog_area (id INTEGER PRIMARY KEY, title_en TEXT, title_de TEXT, address TEXT, district INTEGER, park TEXT, area TEXT, enclosure TEXT, url TEXT, telefon TEXT, dog_number INTEGER, typeNumber INTEGER, latitude REAL, longitude REAL);
INSERT INTO dog_area VALUES
(1,'Dog zone Stadtpark','Hundezone Stadtpark','Stadtpark',1,'Stadtpark','600 m²','fenced','https://www.wien.gv.at/umwelt/parks/','01/4000-8042',1,1,48.20380,16.37950),
(2,'Dog zone Augarten','Hundezone Augarten','Obere Augartenstraße',2,'Augarten','2000 m²','fenced','https://www.wien.gv.at/umwelt/parks/','01/4000-8042',2,1,48.22450,16.37650);

CREATE TABLE drinking_fountain (id INTEGER PRIMARY KEY, title_en TEXT, title_de TEXT, latitude REAL, longitude REAL);
INSERT INTO drinking_fountain VALUES
(1,'Drinking fountain Stephansplatz','Trinkbrunnen Stephansplatz',48.20810,16.37280),
(2,'Drinking fountain Graben','Trinkbrunnen Graben',48.20880,16.37000),
(3,'Drinking fountain Rathauspark','Trinkbrunnen Rathauspark',48.21090,16.35980);

CREATE TABLE fastfood (id INTEGER PRIMARY KEY, title_en TEXT, title_de TEXT, address TEXT, opentime TEXT, email TEXT, telefon TEXT, latitude REAL, longitude REAL);
INSERT INTO fastfood VALUES
(1,'Trzesniewski','Trzesniewski','Dorotheergasse 1','Mo-Sa 8:30-19:30','office@example.at','01/512 00 31',48.20800,16.37010),
(2,'Naschmarkt snack bar','Imbiss Naschmarkt','Naschmarkt Stand 32','Mo-Sa 9-19','office@example.at','01/512 00 32',48.19860,16.36300);

CREATE TABLE garbage_transfer_station (id INTEGER PRIMARY KEY, title_en TEXT, title_de TEXT, address TEXT, district INTEGER, opentime TEXT, latitude REAL, longitude REAL);
INSERT INTO garbage_transfer_station VALUES
(1,'Recycling centre Leopoldstadt','Mistplatz Leopoldstadt','Dresdner Straße 118',2,'Mo-Sa 7-18',48.23400,16.38550),
(2,'Recycling centre Landstraße','Mistplatz Landstraße','Hofmannsthalgasse 2',3,'Mo-Sa 7-18',48.18800,16.40300);

CREATE TABLE hazardous_waste_collection (id INTEGER PRIMARY KEY, title_en TEXT, title_de TEXT, address TEXT, district INTEGER, opentime TEXT, url TEXT, notation TEXT, telefon TEXT, latitude REAL, longitude REAL);
INSERT INTO hazardous_waste_collection VALUES
(1,'Problem waste point Innere Stadt','Problemstoffsammelstelle Innere Stadt','Am Hof',1,'Sa 8-12','https://www.wien.gv.at/umwelt/ma48/','Household quantities only','01/4000-8048',48.21060,16.36770),
(2,'Problem waste point Wieden','Problemstoffsammelstelle Wieden','Mittersteig 2',4,'Fr 14-18','https://www.wien.gv.at/umwelt/ma48/','Household quantities only','01/4000-8048',48.19300,16.36200);

CREATE TABLE hospital (id INTEGER PRIMARY KEY, title_en TEXT, title_de TEXT, address TEXT, district INTEGER, department TEXT, latitude REAL, longitude REAL);
INSERT INTO hospital VALUES
(1,'Vienna General Hospital (AKH)','Allgemeines Krankenhaus Wien (AKH)','Währinger Gürtel 18-20',9,'Emergency department',48.21960,16.34700),
(2,'Hospital of the Brothers of St. John of God','Krankenhaus der Barmherzigen Brüder','Johannes-von-Gott-Platz 1',2,'Internal medicine',48.21550,16.38240),
(3,'Clinic Landstraße','Klinik Landstraße','Juchgasse 25',3,'Surgery',48.19890,16.39400);
-- Read by LinkedItemsQuery: the ambulances of a hospital (parent_id = hospital.id), telefon is the code.
CREATE TABLE hospital_ambulance (id INTEGER PRIMARY KEY, parent_id INTEGER, title_en TEXT, title_de TEXT, address TEXT, district INTEGER, rank INTEGER, label TEXT, telefon TEXT, latitude REAL, longitude REAL);
INSERT INTO hospital_ambulance VALUES
(1,1,'Emergency outpatients','Notfallambulanz','Währinger Gürtel 18-20',9,1,'Ambulanz','+43 (0)1/40400-1964',48.21960,16.34700),
(2,1,'Eye outpatients','Augenambulanz','Währinger Gürtel 18-20',9,2,'Ambulanz','+43 (0)1/40400-7931',48.21960,16.34700),
(3,2,'Emergency outpatients','Notfallambulanz','Johannes-von-Gott-Platz 1',2,1,'Ambulanz','01/21121-0',48.21550,16.38240);

CREATE TABLE hot_dog_stand (id INTEGER PRIMARY KEY, title_en TEXT, title_de TEXT, address TEXT, telefon TEXT, latitude REAL, longitude REAL);
INSERT INTO hot_dog_stand VALUES
(1,'Sausage stand Graben','Würstelstand Graben','Stock-im-Eisen-Platz','01/512 00 41',48.20870,16.37130),
(2,'Sausage stand Albertina','Würstelstand Albertina','Albertinaplatz 1','01/512 00 42',48.20470,16.36890);

CREATE TABLE hotel (id INTEGER PRIMARY KEY, title_en TEXT, title_de TEXT, address TEXT, telefon TEXT, starnumber INTEGER, website TEXT, email TEXT, latitude REAL, longitude REAL);
INSERT INTO hotel VALUES
(1,'Hotel Stephansplatz','Hotel Stephansplatz','Stephansplatz 9','01/512 00 51',4,'https://www.hotelstephansplatz.at','hotel@example.at',48.20900,16.37250),
(2,'Hotel Sacher','Hotel Sacher','Philharmonikerstraße 4','01/512 00 52',5,'https://www.sacher.com','hotel@example.at',48.20390,16.36950);

CREATE TABLE lost_and_found (id INTEGER PRIMARY KEY, title_en TEXT, title_de TEXT, address TEXT, district INTEGER, description TEXT, district_office TEXT, url TEXT, opentime TEXT, latitude REAL, longitude REAL);
INSERT INTO lost_and_found VALUES
(1,'Central lost property office','Zentrales Fundservice','Siebenbrunnenfeldgasse 3',5,'Lost property of the whole city','Magistratsabteilung 48','https://www.fundservice.wien.at','Mo-Fr 8-15:30',48.18660,16.35500),
(2,'Lost property Stephansplatz','Fundservice Stephansplatz','Stephansplatz, U-Bahn station',1,'Drop-off point','Magistratsabteilung 48','https://www.fundservice.wien.at','Mo-Fr 9-17',48.20810,16.37240);

CREATE TABLE markets (id INTEGER PRIMARY KEY, title_en TEXT, title_de TEXT, nature_of_products TEXT, information TEXT, url_office TEXT, url_sustainable TEXT, url_climate TEXT, latitude REAL, longitude REAL);
INSERT INTO markets VALUES
(1,'Naschmarkt','Naschmarkt','Fruit, vegetables, fish, delicatessen','Mo-Fr 6-19:30, Sa 6-17','https://www.wien.gv.at/wirtschaft/marktamt/','https://www.wien.gv.at/umwelt/','https://www.wien.gv.at/umwelt/klimaschutz/',48.19860,16.36300),
(2,'Karmelitermarkt','Karmelitermarkt','Fruit, vegetables, organic farmers','Mo-Fr 6-19:30, Sa 6-17','https://www.wien.gv.at/wirtschaft/marktamt/','https://www.wien.gv.at/umwelt/','https://www.wien.gv.at/umwelt/klimaschutz/',48.21690,16.37920);
CREATE TABLE markets_lines (obj_id INTEGER, name TEXT, latitude REAL, longitude REAL);
CREATE INDEX markets_lines_obj ON markets_lines (obj_id);
INSERT INTO markets_lines VALUES
(1,'Naschmarkt',48.20000,16.36530),(1,'Naschmarkt',48.20000,16.36530),(1,'Naschmarkt',48.19970,16.36590),(1,'Naschmarkt',48.19750,16.36050),(1,'Naschmarkt',48.19780,16.35990),
(2,'Karmelitermarkt',48.21670,16.37870),(2,'Karmelitermarkt',48.21670,16.37870),(2,'Karmelitermarkt',48.21720,16.37890),(2,'Karmelitermarkt',48.21710,16.37970),(2,'Karmelitermarkt',48.21660,16.37950);

CREATE TABLE museums (id INTEGER PRIMARY KEY, title_en TEXT, title_de TEXT, address TEXT, district INTEGER, url TEXT, latitude REAL, longitude REAL);
INSERT INTO museums VALUES
(1,'Dom Museum Wien','Dom Museum Wien','Stephansplatz 6',1,'https://www.dommuseum.at',48.20900,16.37400),
(2,'Kunsthistorisches Museum','Kunsthistorisches Museum','Maria-Theresien-Platz',1,'https://www.khm.at',48.20380,16.36170),
(3,'Albertina','Albertina','Albertinaplatz 1',1,'https://www.albertina.at',48.20430,16.36820);

CREATE TABLE organic_food (id INTEGER PRIMARY KEY, title_en TEXT, title_de TEXT, address TEXT, district INTEGER, openTime TEXT, url TEXT, email TEXT, telefon TEXT, latitude REAL, longitude REAL);
INSERT INTO organic_food VALUES
(1,'Organic shop Wollzeile','Bioladen Wollzeile','Wollzeile 20',1,'Mo-Fr 8-19, Sa 8-17','https://www.wien.info','bio@example.at','01/512 00 61',48.20860,16.37680),
(2,'Organic farmers Karmelitermarkt','Biobauern Karmelitermarkt','Karmelitermarkt',2,'Fr 8-18, Sa 8-13','https://www.wien.info','bio@example.at','01/512 00 62',48.21700,16.37930);

CREATE TABLE park (id INTEGER PRIMARY KEY, title_en TEXT, title_de TEXT, district INTEGER, area TEXT, opentime TEXT, telefon TEXT, url TEXT, playground INTEGER, drinking INTEGER, dog_zone INTEGER, latitude REAL, longitude REAL);
INSERT INTO park VALUES
(1,'Stadtpark','Stadtpark',1,'65000 m²','always open','01/4000-8042','https://www.wien.gv.at/umwelt/parks/',1,1,1,48.20400,16.37900),
(2,'Burggarten','Burggarten',1,'38000 m²','6-22','01/4000-8042','https://www.wien.gv.at/umwelt/parks/',0,1,0,48.20480,16.36600),
(3,'Rathauspark','Rathauspark',1,'40000 m²','always open','01/4000-8042','https://www.wien.gv.at/umwelt/parks/',1,1,0,48.21080,16.35960);

CREATE TABLE park_and_ride (id INTEGER PRIMARY KEY, title_en TEXT, title_de TEXT, address TEXT, district INTEGER, operators TEXT, url TEXT, latitude REAL, longitude REAL);
INSERT INTO park_and_ride VALUES
(1,'Park & Ride Erdberg','Park & Ride Erdberg','Franzosengraben 1',3,'WIPARK','https://www.wipark.at',48.19130,16.41360),
(2,'Park & Ride Ottakring','Park & Ride Ottakring','Huttengasse 1',16,'WIPARK','https://www.wipark.at',48.21180,16.31150);

CREATE TABLE pharmacies (id INTEGER PRIMARY KEY, title_en TEXT, title_de TEXT, address TEXT, opentime TEXT, email TEXT, telefon TEXT, latitude REAL, longitude REAL);
INSERT INTO pharmacies VALUES
(1,'Pharmacy Stephansplatz','Apotheke am Stephansplatz','Stephansplatz 8','Mo-Fr 8-18, Sa 8-12','apotheke@example.at','01/512 00 71',48.20860,16.37200),
(2,'Pharmacy Schwedenplatz','Apotheke Schwedenplatz','Schwedenplatz 2','Mo-Fr 8-18, Sa 8-12','apotheke@example.at','01/512 00 72',48.21140,16.37700);

CREATE TABLE playground (id INTEGER PRIMARY KEY, title_en TEXT, title_de TEXT, address TEXT, district INTEGER, openTime TEXT, url TEXT, latitude REAL, longitude REAL);
INSERT INTO playground VALUES
(1,'Playground Stadtpark','Spielplatz Stadtpark','Stadtpark',1,'7-21','https://www.wien.gv.at/umwelt/parks/',48.20350,16.38000),
(2,'Playground Rathauspark','Spielplatz Rathauspark','Rathauspark',1,'7-21','https://www.wien.gv.at/umwelt/parks/',48.21140,16.35900);

CREATE TABLE police (id INTEGER PRIMARY KEY, title_en TEXT, title_de TEXT, address TEXT, url TEXT, latitude REAL, longitude REAL);
INSERT INTO police VALUES
(1,'Police station Brandstätte','Polizeiinspektion Brandstätte','Brandstätte 1-3','https://www.polizei.gv.at',48.20920,16.37270),
(2,'Police station Karlsplatz','Polizeiinspektion Karlsplatz','Karlsplatz, Opernpassage','https://www.polizei.gv.at',48.20130,16.36920);

CREATE TABLE public_restroom (id INTEGER PRIMARY KEY, title_en TEXT, title_de TEXT, address TEXT, district INTEGER, openTime TEXT, url TEXT, telefon TEXT, category TEXT, department TEXT, latitude REAL, longitude REAL);
INSERT INTO public_restroom VALUES
(1,'Public toilet Stephansplatz','WC-Anlage Stephansplatz','Stephansplatz, U-Bahn station',1,'6-24','https://www.wien.gv.at/umwelt/ma48/','01/4000-8048','Barrier-free','MA 48',48.20830,16.37250),
(2,'Public toilet Graben','WC-Anlage Graben','Graben',1,'9-19','https://www.wien.gv.at/umwelt/ma48/','01/4000-8048','Historic','MA 48',48.20880,16.37080);

CREATE TABLE public_wlan (id INTEGER PRIMARY KEY, title_en TEXT, title_de TEXT, address TEXT, url TEXT, latitude REAL, longitude REAL);
INSERT INTO public_wlan VALUES
(1,'wien.at Public WiFi Stephansplatz','wien.at Public WLAN Stephansplatz','Stephansplatz','https://www.wien.gv.at/wlan/',48.20840,16.37290),
(2,'wien.at Public WiFi Rathausplatz','wien.at Public WLAN Rathausplatz','Rathausplatz','https://www.wien.gv.at/wlan/',48.21080,16.35770);

CREATE TABLE restaurant (id INTEGER PRIMARY KEY, title_en TEXT, title_de TEXT, address TEXT, telefon TEXT, opentime TEXT, website TEXT, email TEXT, latitude REAL, longitude REAL);
INSERT INTO restaurant VALUES
(1,'Restaurant Haas-Haus','Restaurant im Haas-Haus','Stephansplatz 12','01/512 00 81','Mo-So 12-24','https://www.wien.info','restaurant@example.at',48.20830,16.37200),
(2,'Figlmüller','Figlmüller','Wollzeile 5','01/512 00 82','Mo-So 11-22:30','https://www.figlmueller.at','restaurant@example.at',48.20890,16.37500),
(3,'Plachutta','Plachutta','Wollzeile 38','01/512 00 83','Mo-So 11:30-24','https://www.plachutta.at','restaurant@example.at',48.20800,16.38010);

CREATE TABLE sights (id INTEGER PRIMARY KEY, title_en TEXT, title_de TEXT, address TEXT, url TEXT, latitude REAL, longitude REAL);
INSERT INTO sights VALUES
(1,'St. Stephen''s Cathedral','Stephansdom','Stephansplatz 3','https://www.stephanskirche.at',48.20857,16.37312),
(2,'Hofburg','Hofburg','Michaelerkuppel','https://www.hofburg-wien.at',48.20660,16.36560),
(3,'Vienna State Opera','Wiener Staatsoper','Opernring 2','https://www.wiener-staatsoper.at',48.20280,16.36910);

CREATE TABLE supper_markets (id INTEGER PRIMARY KEY, title_en TEXT, title_de TEXT, address TEXT, market_type TEXT, opentime TEXT, telefon TEXT, latitude REAL, longitude REAL);
INSERT INTO supper_markets VALUES
(1,'BILLA Rotenturmstraße','BILLA Rotenturmstraße','Rotenturmstraße 1','BILLA','Mo-Fr 7:15-20, Sa 7:15-18','01/512 00 91',48.20920,16.37380),
(2,'MERKUR Hoher Markt','MERKUR Hoher Markt','Hoher Markt 12','MERKUR','Mo-Fr 7:30-20, Sa 7:30-18','01/512 00 92',48.21100,16.37330),
(3,'SPAR Karlsplatz','SPAR Karlsplatz','Resselpark, Karlsplatz','SPAR','Mo-Fr 7-20, Sa 7-18','01/512 00 93',48.20020,16.37030),
(4,'HOFER Praterstraße','HOFER Praterstraße','Praterstraße 40','HOFER','Mo-Fr 7:40-20, Sa 7:40-18','01/512 00 94',48.21530,16.38660);

CREATE TABLE swimming_pool (id INTEGER PRIMARY KEY, title_en TEXT, title_de TEXT, address TEXT, district INTEGER, url TEXT, latitude REAL, longitude REAL);
INSERT INTO swimming_pool VALUES
(1,'Amalienbad','Amalienbad','Reumannplatz 23',10,'https://www.wien.gv.at/freizeit/baeder/',48.17480,16.37750),
(2,'Jörgerbad','Jörgerbad','Jörgerstraße 42-44',17,'https://www.wien.gv.at/freizeit/baeder/',48.21980,16.33750);

CREATE TABLE taxi_rank (id INTEGER PRIMARY KEY, title_en TEXT, title_de TEXT, address TEXT, period_of_time TEXT, number_of_positions INTEGER, latitude REAL, longitude REAL);
INSERT INTO taxi_rank VALUES
(1,'Taxi rank Stephansplatz','Taxistandplatz Stephansplatz','Stephansplatz','0-24',6,48.20870,16.37390),
(2,'Taxi rank Oper','Taxistandplatz Oper','Opernring 2','0-24',8,48.20250,16.36850);
CREATE TABLE taxi_rank_lines (obj_id INTEGER, latitude REAL, longitude REAL);
CREATE INDEX taxi_rank_lines_obj ON taxi_rank_lines (obj_id);
INSERT INTO taxi_rank_lines VALUES
(1,48.20860,16.37370),(1,48.20860,16.37370),(1,48.20880,16.37410),
(2,48.20240,16.36820),(2,48.20240,16.36820),(2,48.20260,16.36880);

CREATE TABLE top_location (id INTEGER PRIMARY KEY, title_en TEXT, title_de TEXT, address TEXT, category TEXT, description TEXT, zip TEXT, city TEXT, telefon TEXT, email TEXT, url TEXT, latitude REAL, longitude REAL);
INSERT INTO top_location VALUES
(1,'South Tower of St. Stephen''s','Südturm Stephansdom','Stephansplatz 3','Sights','343 steps up to the tower room.','1010','Wien','01/512 01 01','info@example.at','https://www.stephanskirche.at',48.20830,16.37330),
(2,'Prater Giant Ferris Wheel','Wiener Riesenrad','Riesenradplatz 1','Leisure','Ferris wheel from 1897 in the Prater.','1020','Wien','01/512 01 02','info@example.at','https://www.wienerriesenrad.com',48.21660,16.39580);

PRAGMA user_version=40;
