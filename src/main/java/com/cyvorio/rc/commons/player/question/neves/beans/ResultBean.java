/*
 * Value object reported when a piece snaps into place. It carries the piece's shape type, its name
 * and how many touch-downs it took, and toString gives a readable form.
 */
package com.cyvorio.rc.commons.player.question.neves.beans;

public class ResultBean {

    /**
     * 图形的类型
     */
    public int shapeType;

    /**
     * 移动图形的名字
     */
    public String shapeName;

    /**
     * 移动的次数
     */
    public int count;

    public ResultBean(int shapeType, String shapeName, int count) {
        this.shapeType = shapeType;
        this.shapeName = shapeName;
        this.count = count;
    }

    @Override
    public String toString(){
        return "ResultBean{" +
                "shapeType=" + shapeType +
                ", shapeName='" + shapeName + '\'' +
                ", count=" + count +
                '}';
    }
}
