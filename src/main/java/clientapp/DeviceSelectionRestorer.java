/*
 * Restores a device-table selection and scroll position after the table's data has been replaced.
 * It is built from model row indexes and scroll bar values. When started, its thread only posts
 * one task to the Swing event thread, which reselects each index still inside the row count and
 * then sets both scroll bars.
 */
package clientapp;

import javax.swing.SwingUtilities;

class DeviceSelectionRestorer extends Thread {
    final int[] selectedRows;
    final int verticalValue, horizontalValue;

    DeviceSelectionRestorer(int[] selectedRows, int verticalValue, int horizontalValue){
        this.selectedRows = selectedRows;
        this.verticalValue = verticalValue;
        this.horizontalValue = horizontalValue;
    }

    public void run(){
        SwingUtilities.invokeLater(new Runnable(){
            public void run(){
                for(int i = 0; i < selectedRows.length ; i++){
                    //Если строки с такими индексами ещё остались в таблице, то ставим выделения
                    if(selectedRows[i] > -1 && selectedRows[i] < MainWindow.devicesTable.getRowCount()) {
                        // A failure on one row is swallowed, so the remaining rows are still
                        // reselected.
                        try{
                            MainWindow.devicesTable.addRowSelectionInterval( MainWindow.devicesTable.convertRowIndexToView( selectedRows[i] ),  MainWindow.devicesTable.convertRowIndexToView( selectedRows[i]) );
                        }catch (Exception e){}
                    }
                }
                try{
                    MainWindow.jScrollPane1.getVerticalScrollBar().setValue( verticalValue );
                    MainWindow.jScrollPane1.getHorizontalScrollBar().setValue( horizontalValue );
                }catch(Exception e){}
            }
        });
    }
}
