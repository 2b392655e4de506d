/*
 * Carries the scale bar's pixel width and its distance in metres from GetBLCWidth to RenderBLC.
 */
package com.velravik.map.maprender;

class BLCInfo
{
    public int width;
    public int dis;
    public BLCInfo(int width,int dis)
    {
    	this.width = width;
    	this.dis = dis;
    }
}
