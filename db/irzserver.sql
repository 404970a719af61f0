-- Schema of the irzserver database that the client (clientapp/DBHelper) reads and writes, for
-- MariaDB, and the account the client logs in with. It can be loaded again without error:
--   mariadb -uroot -h127.0.0.1 < db/irzserver.sql
-- Dates are epoch milliseconds (BIGINT).

CREATE DATABASE IF NOT EXISTS irzserver CHARACTER SET utf8mb4;
USE irzserver;

-- No id column here: DBHelper joins devices with commands and gprs on unqualified names.
CREATE TABLE IF NOT EXISTS devices (
    imei VARCHAR(20) NOT NULL PRIMARY KEY,
    description VARCHAR(255) NOT NULL DEFAULT '',
    ip VARCHAR(64) NULL,
    port INT NULL,
    state INT NOT NULL DEFAULT 0,
    type TINYINT(1) NOT NULL DEFAULT 1,
    firmware INT NULL DEFAULT 0,
    revision INT NULL DEFAULT 0,
    sim TINYINT(1) NOT NULL DEFAULT 1,
    phone1 VARCHAR(32) NULL DEFAULT '',
    phone2 VARCHAR(32) NULL DEFAULT '',
    timetable VARCHAR(255) NULL DEFAULT '',
    otap VARCHAR(255) NULL DEFAULT '',
    password VARCHAR(64) NULL DEFAULT '',
    tc65 TINYINT(1) NOT NULL DEFAULT 0,
    mode TINYINT(1) NOT NULL DEFAULT 0,
    serveraddress VARCHAR(128) NULL,
    delivery TINYINT(1) NOT NULL DEFAULT 0,
    interf VARCHAR(32) NULL DEFAULT '-',
    hardware VARCHAR(32) NULL DEFAULT '-',
    encapsulation VARCHAR(32) NULL DEFAULT '',
    devtype VARCHAR(64) NULL DEFAULT '',
    callback TINYINT(1) NOT NULL DEFAULT 0
) ENGINE=InnoDB;

-- action: 0 add, 1 delete, 2 edit
CREATE TABLE IF NOT EXISTS devactions (
    id INT AUTO_INCREMENT PRIMARY KEY,
    date BIGINT NOT NULL,
    action INT NOT NULL,
    imei VARCHAR(20),
    description VARCHAR(255),
    tc65 TINYINT(1),
    type TINYINT(1),
    ip VARCHAR(64),
    port INT,
    phone1 VARCHAR(32),
    phone2 VARCHAR(32),
    timetable VARCHAR(255),
    otap VARCHAR(255),
    devtype VARCHAR(64),
    KEY (date)
) ENGINE=InnoDB;

-- The commands SendCommandDialog sends, by channelserver.Command id;
-- group 1 GPIO/COM/ADC, 2 state, 3 settings.
CREATE TABLE IF NOT EXISTS commands_list (
    id INT NOT NULL PRIMARY KEY,
    command VARBINARY(64) NOT NULL,
    `group` INT NOT NULL
) ENGINE=InnoDB;

-- command_id 0 is a free-text command with no commands_list row.
CREATE TABLE IF NOT EXISTS commands (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    imei VARCHAR(20) NOT NULL,
    queued BIGINT NOT NULL DEFAULT 0,
    interrupt TINYINT(1) NOT NULL DEFAULT 0,
    command BLOB NULL,
    command_id INT NOT NULL DEFAULT 0,
    encapsulation VARCHAR(32) NULL,
    com_date BIGINT NOT NULL DEFAULT 0,
    ans_date BIGINT NOT NULL DEFAULT 0,
    answer BLOB NULL,
    error TINYINT(1) NOT NULL DEFAULT 0,
    attempts INT NOT NULL DEFAULT 0,
    KEY (imei),
    KEY (queued),
    KEY (ans_date)
) ENGINE=InnoDB;

-- One row a data session; no description column (DBHelper joins it with devices).
CREATE TABLE IF NOT EXISTS gprs (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    imei VARCHAR(20) NOT NULL,
    `signal` INT NOT NULL DEFAULT 0,
    conndate BIGINT NOT NULL DEFAULT 0,
    disdate BIGINT NULL DEFAULT 0,
    traffic INT NOT NULL DEFAULT 0,
    sim TINYINT(1) NOT NULL DEFAULT 1,
    balance FLOAT NOT NULL DEFAULT 0,
    firmware INT NOT NULL DEFAULT 0,
    revision INT NOT NULL DEFAULT 0,
    KEY (imei, conndate)
) ENGINE=InnoDB;

-- Results of calls, firmware updates, settings and SMS, one row a device.
CREATE TABLE IF NOT EXISTS calls (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    date BIGINT NOT NULL,
    imei VARCHAR(20) NOT NULL,
    description VARCHAR(255) NULL,
    result INT NOT NULL DEFAULT 0,
    KEY (date)
) ENGINE=InnoDB;
CREATE TABLE IF NOT EXISTS firm LIKE calls;
CREATE TABLE IF NOT EXISTS `set` LIKE calls;
CREATE TABLE IF NOT EXISTS sms LIKE calls;

INSERT IGNORE INTO commands_list (id, command, `group`) VALUES
    (1, '$gp', 1), (2, '$dcd', 1), (3, '$dsr', 1), (4, '$cts', 1), (5, '$ri', 1),
    (6, X'4002', 1), (7, X'4003', 1), (8, X'4006', 1), (9, X'4007', 1), (10, X'4008', 1),
    (11, X'4009', 1), (12, X'400A', 1), (13, X'400B', 1),
    (14, X'4001', 2), (15, X'4004', 2), (16, X'4005', 2),
    (17, '$ipr', 3), (18, '$sim', 3), (19, '$wait\r', 3), (20, '$del c', 3);

-- The account the client logs in with (login form: MySQL user irzclient, password irzpass).
CREATE USER IF NOT EXISTS 'irzclient'@'localhost' IDENTIFIED BY 'irzpass';
CREATE USER IF NOT EXISTS 'irzclient'@'127.0.0.1' IDENTIFIED BY 'irzpass';
GRANT SELECT, INSERT, UPDATE, DELETE ON irzserver.* TO 'irzclient'@'localhost';
GRANT SELECT, INSERT, UPDATE, DELETE ON irzserver.* TO 'irzclient'@'127.0.0.1';
