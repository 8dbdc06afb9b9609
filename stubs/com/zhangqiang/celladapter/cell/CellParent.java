// Stand-in for the zhangqiang celladapter library (not served): what holds cells.
package com.zhangqiang.celladapter.cell;

public interface CellParent {

    void removeData(Cell cell);
}
