/*
 * Classifies a polygon's corner list as triangle, square or other quadrilateral, using squared
 * distances for the square test.
 */
package com.cyvorio.rc.commons.player.question.neves;

import com.cyvorio.rc.commons.player.question.neves.paints.Points;

public class ShapeUtils {

    /**
     * 判断形状类型 1:三角形   2 正方形  3 其他四边形
     */
    public static int getShapeType(Points[] points) {
        // Three corners give 1, four give 2 or 3 by the square test, and any other count also
        // gives 1.
        int length = points.length;
        if (length == 3) {
            return 1;
        } else if (length == 4) {
            if (isSquare(points)) {
                return 2;
            } else {
                return 3;
            }
        }
        return 1;
    }

    /**
     * 求两点之间的距离
     **/
    private static double getPointsDistance(Points a, Points b) {
        float x = b.x - a.x;
        x = Math.abs(x);
        float y = b.y - a.y;
        y = Math.abs(y);
        float pow = x * x + y * y;
        return Math.sqrt(pow);
    }

    /**
     * Squared length without sqrt, so the comparisons in isSquare work on the raw sums.
     */
    private static double getPointsDistanceSquare(Points a, Points b) {
        double x = b.x - a.x;
        double y = b.y - a.y;
        return x * x + y * y;
    }

    /*
     * 判断是否是正方形
     */
    private static boolean isSquare(Points[] points) {
        Points p1 = points[0];
        Points p2 = points[1];
        Points p3 = points[2];
        double[] distance = new double[3];
        distance[0] = getPointsDistanceSquare(p1, p2);
        distance[1] = getPointsDistanceSquare(p2, p3);
        distance[2] = getPointsDistanceSquare(p3, p1);
        // Bubble sort puts the three squared sides in ascending order.
        for (int i = 0; i < distance.length - 1; i++) { //比较趟数
            for (int j = 0; j < distance.length - 1 - i; j++) { //每次比较次数
                if (distance[j] > distance[j + 1]) {
                    double temp;
                    temp = distance[j];
                    distance[j] = distance[j + 1];
                    distance[j + 1] = temp;
                }
            }
        }
        // Only the first three corners are tested: equal short sides whose squares sum to the long
        // one, e.g. (0,0),(1,0),(1,1) gives 1, 1, 2, so it counts as square.
        return distance[0] == distance[1] && distance[0] + distance[1] == distance[2];
    }


}
