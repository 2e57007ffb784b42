-- databasework2: user data of an older install. MainActivity.migrateOldData moves it once into
-- databasework (plans and plan_detail only above WorkId 999) and then empties these tables.

CREATE TABLE summer (
    id_time TEXT,
    WorkId INTEGER
);

CREATE TABLE reminder (
    idReminder INTEGER,
    Time TEXT,
    day1 INTEGER,
    day2 INTEGER,
    day3 INTEGER,
    day4 INTEGER,
    day5 INTEGER,
    day6 INTEGER,
    day7 INTEGER,
    isRepeatOn INTEGER,
    hour INTEGER,
    minute INTEGER
);

CREATE TABLE plans (
    WorkId INTEGER,
    Name TEXT,
    Description TEXT,
    Break INTEGER,
    Language INTEGER,
    Image TEXT,
    Type INTEGER
);

CREATE TABLE plan_detail (
    WorkId INTEGER,
    ExIndex INTEGER,
    Time INTEGER,
    Break INTEGER
);

INSERT INTO summer (id_time, WorkId) VALUES
    ('2026-12-01', 1001);

INSERT INTO reminder (idReminder, Time, day1, day2, day3, day4, day5, day6, day7, isRepeatOn, hour, minute) VALUES
    (1, '07:30', 0, 1, 0, 1, 0, 1, 0, 1, 7, 30);

-- Plan 1001 is a user plan and moves; plan 50 is at or below 999 and stays behind.
INSERT INTO plans (WorkId, Name, Description, Break, Language, Image, Type) VALUES
    (50, 'Old built-in plan', 'A plan of the older install that is not moved.', 10, 1, NULL, 0),
    (1001, 'Old plan', 'Made in an older version of the app.', 10, 0, NULL, 0);

INSERT INTO plan_detail (WorkId, ExIndex, Time, Break) VALUES
    (50, 7, 30, 10),
    (1001, 1, 30, 10),
    (1001, 7, 30, 10);
