-- databasework: the app's main database, copied from assets by Splash on first run.
-- Language codes: 1 en, 2 es, 3 pt, 4 de (LocaleHelper).

-- Exercises. ExIndex up to 999 plays res/raw/g<Image>, above 999 shows assets/im/g<Image>.gif;
-- every exercise has assets/im/<Image>.png. Switch 2 marks a timed exercise in the challenge.
CREATE TABLE ex (
    ExIndex INTEGER,
    Name TEXT,
    Description TEXT,
    Image TEXT,
    Switch INTEGER,
    Favorite INTEGER,
    Type INTEGER,
    Language INTEGER
);

-- Exercises of each muscle category: 1 Chest, 2 Abs, 3 Arms, 4 Legs, 5 Shoulders, 6 Back.
CREATE TABLE cate (
    CatId INTEGER,
    ExIndex INTEGER
);

-- Plans: below 100 built in, 100 stretching, 101 warm up, above 1000 made by the user.
CREATE TABLE plans (
    WorkId INTEGER,
    Name TEXT,
    Description TEXT,
    Break INTEGER,
    Language INTEGER,
    Image TEXT,
    Type INTEGER
);

-- Exercises of each plan; Time and Break in seconds.
CREATE TABLE plan_detail (
    WorkId INTEGER,
    ExIndex INTEGER,
    Time INTEGER,
    Break INTEGER
);

-- One row per finished workout; id_time is the day as yyyy-MM-dd.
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

-- 30-day challenge: days done so far, and the exercises of each day.
CREATE TABLE day30 (
    work_id INTEGER,
    day_done INTEGER
);

CREATE TABLE workout30 (
    work_id INTEGER,
    day INTEGER,
    ex_id INTEGER,
    rep INTEGER
);

INSERT INTO ex (ExIndex, Name, Description, Image, Switch, Favorite, Type, Language) VALUES
    (1, 'Push-up', 'Hands under shoulders, lower your chest to the floor and push back up.', 'push_up', 1, 0, 0, 1),
    (1, 'Flexión', 'Manos bajo los hombros, baja el pecho al suelo y vuelve a subir.', 'push_up', 1, 0, 0, 2),
    (1, 'Flexão', 'Mãos sob os ombros, desça o peito até o chão e suba de novo.', 'push_up', 1, 0, 0, 3),
    (1, 'Liegestütz', 'Hände unter den Schultern, Brust zum Boden senken und hochdrücken.', 'push_up', 1, 0, 0, 4),
    (2, 'Wide push-up', 'Place your hands wider than your shoulders and do slow push-ups.', 'wide_push_up', 1, 0, 0, 1),
    (2, 'Flexión abierta', 'Coloca las manos más abiertas que los hombros y baja despacio.', 'wide_push_up', 1, 0, 0, 2),
    (2, 'Flexão aberta', 'Coloque as mãos mais abertas que os ombros e desça devagar.', 'wide_push_up', 1, 0, 0, 3),
    (2, 'Weite Liegestütze', 'Hände weiter als schulterbreit aufsetzen und langsam absenken.', 'wide_push_up', 1, 0, 0, 4),
    (3, 'Crunch', 'Lie on your back, knees bent, and lift your shoulders off the floor.', 'crunch', 1, 0, 0, 1),
    (3, 'Abdominal', 'Túmbate boca arriba, rodillas dobladas, y eleva los hombros del suelo.', 'crunch', 1, 0, 0, 2),
    (3, 'Abdominal', 'Deite de costas, joelhos dobrados, e tire os ombros do chão.', 'crunch', 1, 0, 0, 3),
    (3, 'Crunch', 'Auf den Rücken legen, Knie beugen und die Schultern vom Boden heben.', 'crunch', 1, 0, 0, 4),
    (4, 'Plank', 'Hold your body straight on your forearms and toes, tighten your belly.', 'plank', 2, 0, 0, 1),
    (4, 'Plancha', 'Mantén el cuerpo recto sobre antebrazos y pies, aprieta el abdomen.', 'plank', 2, 0, 0, 2),
    (4, 'Prancha', 'Mantenha o corpo reto sobre antebraços e pés, contraia o abdômen.', 'plank', 2, 0, 0, 3),
    (4, 'Unterarmstütz', 'Körper auf Unterarmen und Zehen gerade halten, Bauch anspannen.', 'plank', 2, 0, 0, 4),
    (5, 'Triceps dip', 'Hands on a chair behind you, bend your elbows to lower, then push up.', 'tricep_dip', 1, 0, 0, 1),
    (5, 'Fondos de tríceps', 'Manos en una silla detrás de ti, dobla los codos para bajar y sube.', 'tricep_dip', 1, 0, 0, 2),
    (5, 'Mergulho de tríceps', 'Mãos numa cadeira atrás de você, dobre os cotovelos e suba de novo.', 'tricep_dip', 1, 0, 0, 3),
    (5, 'Trizeps-Dips', 'Hände hinter dir auf einen Stuhl, Ellbogen beugen und wieder hochdrücken.', 'tricep_dip', 1, 0, 0, 4),
    (6, 'Arm circles', 'Stretch your arms out to the sides and draw small circles in the air.', 'arm_circle', 1, 0, 0, 1),
    (6, 'Círculos de brazos', 'Extiende los brazos a los lados y dibuja pequeños círculos en el aire.', 'arm_circle', 1, 0, 0, 2),
    (6, 'Círculos com os braços', 'Estique os braços para os lados e faça pequenos círculos no ar.', 'arm_circle', 1, 0, 0, 3),
    (6, 'Armkreisen', 'Arme seitlich ausstrecken und kleine Kreise in die Luft zeichnen.', 'arm_circle', 1, 0, 0, 4),
    (7, 'Squat', 'Feet shoulder-width apart, sit back as if on a chair, then stand up.', 'squat', 1, 0, 0, 1),
    (7, 'Sentadilla', 'Pies al ancho de hombros, baja como si te sentaras y vuelve a subir.', 'squat', 1, 0, 0, 2),
    (7, 'Agachamento', 'Pés na largura dos ombros, desça como se fosse sentar e levante.', 'squat', 1, 0, 0, 3),
    (7, 'Kniebeuge', 'Füße schulterbreit, wie auf einen Stuhl setzen und wieder aufstehen.', 'squat', 1, 0, 0, 4),
    (8, 'Lunge', 'Step forward, bend both knees to ninety degrees, then step back.', 'lunge', 1, 0, 0, 1),
    (8, 'Zancada', 'Da un paso adelante, dobla ambas rodillas a noventa grados y vuelve.', 'lunge', 1, 0, 0, 2),
    (8, 'Avanço', 'Dê um passo à frente, dobre os joelhos a noventa graus e volte.', 'lunge', 1, 0, 0, 3),
    (8, 'Ausfallschritt', 'Schritt nach vorn, beide Knie rechtwinklig beugen, zurückgehen.', 'lunge', 1, 0, 0, 4),
    (9, 'Pike push-up', 'Hips high in an upside-down V, bend your elbows to bring your head down.', 'pike_push_up', 1, 0, 0, 1),
    (9, 'Flexión en pica', 'Cadera alta en V invertida, dobla los codos y baja la cabeza al suelo.', 'pike_push_up', 1, 0, 0, 2),
    (9, 'Flexão em pique', 'Quadril alto em V invertido, dobre os cotovelos e desça a cabeça.', 'pike_push_up', 1, 0, 0, 3),
    (9, 'Pike-Liegestütz', 'Hüfte hoch wie ein umgedrehtes V, Ellbogen beugen, Kopf absenken.', 'pike_push_up', 1, 0, 0, 4),
    (10, 'Shoulder taps', 'In a high plank, touch each shoulder with the other hand in turn.', 'shoulder_tap', 1, 0, 0, 1),
    (10, 'Toques de hombro', 'En plancha alta, toca cada hombro con la mano contraria por turnos.', 'shoulder_tap', 1, 0, 0, 2),
    (10, 'Toque no ombro', 'Em prancha alta, toque cada ombro com a mão oposta, alternando.', 'shoulder_tap', 1, 0, 0, 3),
    (10, 'Schulter-Tippen', 'Im hohen Stütz abwechselnd mit einer Hand die andere Schulter berühren.', 'shoulder_tap', 1, 0, 0, 4),
    (11, 'Superman', 'Lie on your belly and lift your arms and legs off the floor together.', 'superman', 1, 0, 0, 1),
    (11, 'Superman', 'Túmbate boca abajo y eleva a la vez los brazos y las piernas del suelo.', 'superman', 1, 0, 0, 2),
    (11, 'Super-homem', 'Deite de bruços e levante braços e pernas do chão ao mesmo tempo.', 'superman', 1, 0, 0, 3),
    (11, 'Superman', 'Auf den Bauch legen und Arme und Beine gleichzeitig vom Boden heben.', 'superman', 1, 0, 0, 4),
    (12, 'Bird dog', 'On hands and knees, stretch out one arm and the opposite leg, switch.', 'bird_dog', 1, 0, 0, 1),
    (12, 'Perro de caza', 'A cuatro patas, estira un brazo y la pierna contraria, luego cambia.', 'bird_dog', 1, 0, 0, 2),
    (12, 'Perdigueiro', 'De quatro, estique um braço e a perna oposta, depois troque de lado.', 'bird_dog', 1, 0, 0, 3),
    (12, 'Vierfüßlerstand', 'Im Vierfüßlerstand einen Arm und das andere Bein strecken, wechseln.', 'bird_dog', 1, 0, 0, 4),
    (1001, 'Neck roll', 'Roll your head slowly in a full circle, then change the direction.', 'neck_roll', 1, 0, 0, 1),
    (1001, 'Giro de cuello', 'Gira la cabeza despacio en un círculo completo y cambia de sentido.', 'neck_roll', 1, 0, 0, 2),
    (1001, 'Rotação do pescoço', 'Gire a cabeça devagar num círculo completo e troque o sentido.', 'neck_roll', 1, 0, 0, 3),
    (1001, 'Nackenkreisen', 'Den Kopf langsam im vollen Kreis drehen, dann die Richtung wechseln.', 'neck_roll', 1, 0, 0, 4),
    (1002, 'Side stretch', 'Reach one arm over your head and lean to the side, then switch sides.', 'side_stretch', 1, 0, 0, 1),
    (1002, 'Estiramiento lateral', 'Lleva un brazo sobre la cabeza, inclínate al lado y cambia de lado.', 'side_stretch', 1, 0, 0, 2),
    (1002, 'Alongamento lateral', 'Leve um braço sobre a cabeça, incline para o lado e troque o lado.', 'side_stretch', 1, 0, 0, 3),
    (1002, 'Seitdehnung', 'Einen Arm über den Kopf strecken, zur Seite neigen, dann wechseln.', 'side_stretch', 1, 0, 0, 4),
    (1003, 'Hamstring stretch', 'Sit with straight legs and reach for your toes without bending knees.', 'hamstring_stretch', 1, 0, 0, 1),
    (1003, 'Estiramiento femoral', 'Sentado con las piernas rectas, intenta tocar los pies sin doblar.', 'hamstring_stretch', 1, 0, 0, 2),
    (1003, 'Alongamento posterior', 'Sentado com as pernas retas, tente tocar os pés sem dobrar os joelhos.', 'hamstring_stretch', 1, 0, 0, 3),
    (1003, 'Beinrückseite dehnen', 'Mit gestreckten Beinen sitzen und zu den Zehen greifen, Knie gerade.', 'hamstring_stretch', 1, 0, 0, 4),
    (1004, 'Jumping jacks', 'Jump while spreading your legs and raising your arms over your head.', 'jumping_jack', 1, 0, 0, 1),
    (1004, 'Saltos de tijera', 'Salta abriendo las piernas y subiendo los brazos sobre la cabeza.', 'jumping_jack', 1, 0, 0, 2),
    (1004, 'Polichinelo', 'Salte abrindo as pernas e levantando os braços acima da cabeça.', 'jumping_jack', 1, 0, 0, 3),
    (1004, 'Hampelmann', 'Springen, dabei Beine grätschen und Arme über den Kopf heben.', 'jumping_jack', 1, 0, 0, 4),
    (1005, 'High knees', 'Run in place and bring your knees up to hip height with each step.', 'high_knees', 1, 0, 0, 1),
    (1005, 'Rodillas arriba', 'Corre en el sitio y sube las rodillas a la altura de la cadera.', 'high_knees', 1, 0, 0, 2),
    (1005, 'Joelhos altos', 'Corra no lugar e suba os joelhos até a altura do quadril.', 'high_knees', 1, 0, 0, 3),
    (1005, 'Kniehebelauf', 'Auf der Stelle laufen und die Knie bis auf Hüfthöhe anheben.', 'high_knees', 1, 0, 0, 4),
    (1006, 'Arm swings', 'Swing your arms forward and back in big, loose movements to warm up.', 'arm_swing', 1, 0, 0, 1),
    (1006, 'Balanceo de brazos', 'Balancea los brazos adelante y atrás con movimientos amplios.', 'arm_swing', 1, 0, 0, 2),
    (1006, 'Balanço dos braços', 'Balance os braços para frente e para trás com movimentos amplos.', 'arm_swing', 1, 0, 0, 3),
    (1006, 'Armschwingen', 'Die Arme locker und weit nach vorn und nach hinten schwingen.', 'arm_swing', 1, 0, 0, 4);

-- Only the video exercises belong to a category; the GIF ones are reached through plans 100 and 101.
INSERT INTO cate (CatId, ExIndex) VALUES
    (1, 1),
    (1, 2),
    (2, 3),
    (2, 4),
    (3, 5),
    (3, 6),
    (4, 7),
    (4, 8),
    (5, 9),
    (5, 10),
    (6, 11),
    (6, 12);

-- Image of a plan below 100 is its icon, assets/c/<Image>.png. The last row must stay below 1000:
-- the next user plan id is taken from the last row.
INSERT INTO plans (WorkId, Name, Description, Break, Language, Image, Type) VALUES
    (1, 'Full body', 'A short workout for legs, chest, abs and back.', 10, 1, 'full_body', 0),
    (1, 'Cuerpo completo', 'Un entrenamiento corto para piernas, pecho, abdomen y espalda.', 10, 2, 'full_body', 0),
    (1, 'Corpo inteiro', 'Um treino curto para pernas, peito, abdômen e costas.', 10, 3, 'full_body', 0),
    (1, 'Ganzkörper', 'Ein kurzes Training für Beine, Brust, Bauch und Rücken.', 10, 4, 'full_body', 0),
    (2, 'Core', 'Crunches, plank and bird dog for a strong belly and back.', 10, 1, 'core', 0),
    (2, 'Abdomen', 'Abdominales, plancha y perro de caza para un tronco fuerte.', 10, 2, 'core', 0),
    (2, 'Abdômen', 'Abdominais, prancha e perdigueiro para um tronco forte.', 10, 3, 'core', 0),
    (2, 'Rumpf', 'Crunches, Unterarmstütz und Vierfüßler für einen starken Rumpf.', 10, 4, 'core', 0),
    (3, 'Upper body', 'Push-ups and dips for chest, arms and shoulders.', 10, 1, 'upper_body', 0),
    (3, 'Tren superior', 'Flexiones y fondos para pecho, brazos y hombros.', 10, 2, 'upper_body', 0),
    (3, 'Parte superior', 'Flexões e mergulhos para peito, braços e ombros.', 10, 3, 'upper_body', 0),
    (3, 'Oberkörper', 'Liegestütze und Dips für Brust, Arme und Schultern.', 10, 4, 'upper_body', 0),
    (100, 'Stretching', 'Gentle stretches to cool down after a workout.', 10, 1, NULL, 0),
    (100, 'Estiramientos', 'Estiramientos suaves para relajarse tras entrenar.', 10, 2, NULL, 0),
    (100, 'Alongamento', 'Alongamentos suaves para relaxar depois do treino.', 10, 3, NULL, 0),
    (100, 'Dehnen', 'Sanfte Dehnübungen zum Abkühlen nach dem Training.', 10, 4, NULL, 0),
    (101, 'Warm up', 'Easy moves to get your body ready for a workout.', 10, 1, NULL, 0),
    (101, 'Calentamiento', 'Movimientos fáciles para preparar el cuerpo.', 10, 2, NULL, 0),
    (101, 'Aquecimento', 'Movimentos leves para preparar o corpo para o treino.', 10, 3, NULL, 0),
    (101, 'Aufwärmen', 'Leichte Übungen, um den Körper vorzubereiten.', 10, 4, NULL, 0);

INSERT INTO plan_detail (WorkId, ExIndex, Time, Break) VALUES
    (1, 7, 30, 10),
    (1, 1, 30, 10),
    (1, 3, 30, 10),
    (1, 11, 20, 10),
    (2, 3, 30, 10),
    (2, 4, 30, 10),
    (2, 12, 20, 10),
    (3, 1, 30, 10),
    (3, 2, 30, 10),
    (3, 5, 20, 10),
    (3, 9, 20, 10),
    (100, 1001, 20, 10),
    (100, 1002, 20, 10),
    (100, 1003, 20, 10),
    (101, 1004, 20, 10),
    (101, 1005, 20, 10),
    (101, 1006, 20, 10);

-- Challenge 10001 starts at day 1. rep counts repetitions, or seconds for a Switch 2 exercise.
INSERT INTO day30 (work_id, day_done) VALUES
    (10001, 1);

INSERT INTO workout30 (work_id, day, ex_id, rep) VALUES
    (10001, 1, 7, 3),
    (10001, 1, 4, 30),
    (10001, 1, 1, 3),
    (10001, 2, 8, 3),
    (10001, 2, 3, 3),
    (10001, 2, 4, 30),
    (10001, 3, 2, 3),
    (10001, 3, 12, 3),
    (10001, 3, 4, 30);
