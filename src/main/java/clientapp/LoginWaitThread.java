/*
 * Waits on a background thread until both DBHelper and HostConnection report a login result, then
 * updates the login window on the event thread. When both succeed (database result 1, host result
 * 3), it fetches the delivery set and starts device refreshing. It then saves or forgets the
 * remembered host and SQL accounts according to the two save checkboxes.
 */
package clientapp;

import java.io.IOException;

import javax.swing.SwingUtilities;

/**
 * Ждёт результата входа и при успешном входе сохраняет данные для входа
 *
 */
class LoginWaitThread extends Thread {

    final MainWindow window;
    final String sqlName, sqlPassword;

    LoginWaitThread(MainWindow window, String sqlName, String sqlPassword) {
        this.window = window;
        this.sqlName = sqlName;
        this.sqlPassword = sqlPassword;
    }

    @Override
    public void run() {
        // -1 means still pending; polls every 200 ms with no timeout, and interrupts do not stop
        // the wait.
        while (DBHelper.loginResult == -1 || HostConnection.loginResult == -1) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException ex) {
            }
        }

        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                window.enterButton.setEnabled(true);
                // A result of 0 for either side shows its no-connection notice.
                window.showNoSqlConn(DBHelper.loginResult == 0);
                window.showNoIrzConn(HostConnection.loginResult == 0);
                if (DBHelper.loginResult == 1 && HostConnection.loginResult == 3) {
                    window.showLogin(false);
                }
            }
        });

        // Checked again on this thread, so this work runs alongside the queued window update.
        if (DBHelper.loginResult == 1 && HostConnection.loginResult == 3) {
            HostConnection.getDeliverySet();
            DBHelper.startDeviceRefreshing();
            if (window.saveCheck.isSelected()) {
                try {
                    // Credentials are read from the window fields at this point, and save failures
                    // are ignored.
                    ParseFiles.rememberAccount(window.nameField.getText().trim(), new String(window.passField.getPassword()).trim());
                } catch (IOException ex) {
                }
            } else {
                ParseFiles.deleteAccount(window.nameField.getText().trim());
            }
            if (window.sqlSaveCheck.isSelected()) {
                try {
                    // The SQL name is trimmed but the password is stored as given.
                    ParseFiles.rememberSqlAccount(sqlName.trim(), sqlPassword);
                } catch (IOException ex) {
                }
            } else {
                ParseFiles.deleteSqlAccount(sqlName.trim());
            }
        }

    }
}
