-- The module's two tables: sms_template on miscDataSource, sms_send_log on smslogDataSource.
CREATE TABLE IF NOT EXISTS sms_template (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    company_id BIGINT NOT NULL,
    type INT NOT NULL,
    node_code VARCHAR(64) NOT NULL,
    title VARCHAR(255),
    content VARCHAR(2000),
    var VARCHAR(500),
    is_market INT,
    can_send INT NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS sms_send_log (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    company_id BIGINT,
    node_code VARCHAR(64),
    req TEXT,
    res TEXT,
    content TEXT,
    send_result INT
);
