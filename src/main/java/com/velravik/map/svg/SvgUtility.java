/*
 * Renders SVG symbols into Android bitmaps. The GetBitmap overloads read SymbolConfig.xml from the
 * system directory and select the child nodes of the Symbol element whose given attribute equals a
 * value. They parse the SVG named by its FilePath child, read its Scale and, in the replaceColor
 * overloads, its hot-spot offsets. The parsed picture then goes to picture2BitmapByWidth or
 * picture2BitmapByScale, which work out target sizes and both end in pictureDrawable2Bitmap.
 * Results are packed into a BitmapInfo, and no state is kept between calls.
 */
package com.velravik.map.svg;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.drawable.PictureDrawable;
import android.util.Log;

import com.velravik.map.common.DtisCommon;
import com.velravik.map.io.DtisFile;
import com.velravik.map.xml.XMLUtility;
import com.velravik.svg.SVG;
import com.velravik.svg.SVGParseException;
import com.velravik.svg.SVGParser;

import java.io.InputStream;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;

public class SvgUtility {

    /**
     * get bitmap from svg file
     */
    public static Bitmap getBitmap(String svgFilePath, int width) {
        // Opens the file through DtisFile and delegates to the stream overload, so the output is
        // always exactly width pixels wide.
        return getBitmap(DtisFile.GetFileStream(svgFilePath),width);
    }

    public static Bitmap getBitmap(InputStream svgStream, int width) {
        SVG svg = SVGParser.getSVGFromInputStream(svgStream);
        return picture2BitmapByWidth(svg.getPicture(), width);
    }
    /**
     * change picture to bitmap
     */
    public static Bitmap picture2Bitmap(Picture picture) {
        PictureDrawable pictureDrawable = new PictureDrawable(picture);
        return pictureDrawable2Bitmap(pictureDrawable,pictureDrawable.getIntrinsicWidth(),
                pictureDrawable.getIntrinsicHeight());
    }

    /**
     * change picture to bitmap
     */
    public static Bitmap picture2BitmapByWidth(Picture picture, double width) {
        PictureDrawable pictureDrawable = new PictureDrawable(picture);
        // Keeps the aspect ratio by dividing both intrinsic sizes by the same factor. For example,
        // a 200x100 picture at width 50 gives scale 4.0 and h 25.0, producing a 50x25 bitmap. The
        // height is truncated to an int.
        double scale = pictureDrawable.getIntrinsicWidth()/width;
        double h = pictureDrawable.getIntrinsicHeight()/scale;
        double height =(int) h;

        return pictureDrawable2Bitmap(pictureDrawable,(int)width,(int)height);

    }

    public static Bitmap picture2BitmapByScale(Picture picture, int scale) {
        PictureDrawable pictureDrawable = new PictureDrawable(picture);
        // Integer division truncates each side separately. For example, a 200x100 picture at scale
        // 3 gives 66x33.
        int width = pictureDrawable.getIntrinsicWidth() / scale;
        int height = pictureDrawable.getIntrinsicHeight() / scale;
        return pictureDrawable2Bitmap(pictureDrawable, width, height);
    }

    private static Bitmap pictureDrawable2Bitmap(PictureDrawable pictureDrawable,
                                                 int width,
                                                 int height) {
        // Returns null when either dimension is not positive.
        if (width <= 0 || height <= 0)
            return null;

        // The picture is drawn into dst, so it is stretched to fill exactly width by height,
        // whatever its intrinsic size.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Rect dst = new Rect(0,0,width,height);
        canvas.drawPicture(pictureDrawable.getPicture(),dst);
        return bitmap;
    }

    public static  BitmapInfo GetBitmap(String PropertyName,String PropertyValue,Integer replaceColor) {
        // Passing width 0 selects the scale-based sizing path in the overload below.
        return GetBitmap(PropertyName, PropertyValue,0,replaceColor);
    }

    /**
     * 通过属性名，属性值从配置文件中获得图片
     * @param PropertyName 0：Symbol节点的属性名称
     * @param PropertyValue 1：PropertyName对应的属性值
     */
    public static  BitmapInfo GetBitmap(String PropertyName,String PropertyValue,double width,Integer replaceColor) {
        // Returns null when the symbol has no FilePath node or its SVG fails to parse. A
        // DocumentException is only logged, and the BitmapInfo is then returned with its default
        // fields.
        BitmapInfo bmpInfo =new BitmapInfo();
        SAXReader reader = new SAXReader();
        Bitmap bmp = null;
        try {
            InputStream inputConfig = null;
            try {
                // A failure to open the config is logged, and inputConfig stays null when it
                // reaches reader.read.
                inputConfig = DtisFile.GetFileStream(DtisCommon.DefaultSystemDirectory + "/SymbolConfig.xml");
            } catch (Exception e) {
                Log.e(DtisCommon.TargetName,e.getMessage());
            }
            Document doc = reader.read(inputConfig);
            // Each node is a child element of the matching Symbol, so its element name tells which
            // setting it carries.
            List<Node> nodeList = XMLUtility.GetSymbolByName(doc, PropertyName, PropertyValue);

            SVG svg= null;
            int scale =1;
            int hotOX = 0;
            int hotOY = 0;
            for (Node node : nodeList) {
                String name = node.getName();
                if ("FilePath".equals(name)){
                    String value = node.getText();
                    try {
                        // The file path is DefaultSVGFileDirectory plus the node text plus .svg.
                        // Color.RED and replaceColor are passed through to the parser.
                        svg= SVGParser.getSVGFromInputStream(DtisFile.GetFileStream(DtisCommon.DefaultSVGFileDirectory+"/"+value+".svg"),
                                Color.RED,replaceColor);
                    } catch (SVGParseException e) {
                        Log.e(DtisCommon.TargetName, e.getMessage());
                    }
                 }else if("Scale".equals(name)){
                    // Empty text keeps the default (scale 1, offsets 0). Non-numeric text makes
                    // Integer.valueOf throw NumberFormatException, which this method does not
                    // catch.
                    if(node.getText().length()>0)
                        scale = Integer.valueOf(node.getText());
                }
                else if("HotOffsetX".equals(name)){
                    if(node.getText().length()>0)
                        hotOX = Integer.valueOf(node.getText());
                }
                else if("HotOffsetY".equals(name)){
                    if(node.getText().length()>0)
                        hotOY = Integer.valueOf(node.getText());
                }

            }
            if(svg==null)
                return null;
            // An explicit width wins over the configured Scale, but the Scale is still stored in
            // the result.
            if(width == 0.0)
                bmp = picture2BitmapByScale(svg.getPicture(), scale);
            else
                bmp = picture2BitmapByWidth(svg.getPicture(),width);
            // Offsets are given for the unscaled picture, so they shrink with the bitmap. For
            // example, hotOX 30 at scale 2 gives 15. The zero check only guards these two
            // divisions.
            hotOX = hotOX/(scale==0?1:scale);
            hotOY = hotOY/(scale==0?1:scale);
            bmpInfo.setBmp(bmp);
            bmpInfo.setScale(scale);
            bmpInfo.setHotOffsetX(hotOX);
            bmpInfo.setHotOffsetY(hotOY);
        } catch (DocumentException e) {
            Log.e(DtisCommon.TargetName,e.getMessage());
        }
        return bmpInfo;
    }
    /**
     * 通过属性名，属性值从配置文件中获得图片
     * @param propertyName 0：Symbol节点的属性名称
     * @param PropertyValue 1：PropertyName对应的属性值
     */
    public static  BitmapInfo GetBitmap(AssetManager assetManager,String propertyName, String PropertyValue) {
        // Width 0 means the configured Scale decides the bitmap size.
        return GetBitmap(assetManager,propertyName,PropertyValue,0);
    }

    /**
     * 通过属性名，属性值从配置文件中获得图片
     * @param propertyName 0：Symbol节点的属性名称
     * @param PropertyValue 1：PropertyName对应的属性值
     */
    public static  BitmapInfo GetBitmap(AssetManager assetManager,String propertyName, String PropertyValue, int width) {
        // Works the same way as the replaceColor overload, but it uses the parser's default
        // colours and ignores HotOffsetX and HotOffsetY, so both stay 0 in the result.
        BitmapInfo bmpInfo =new BitmapInfo();
        SAXReader reader = new SAXReader();
        Bitmap bmp = null;
        try {
            InputStream inputConfig = null;
            try {
                inputConfig = DtisFile.GetFileStream(DtisCommon.DefaultSystemDirectory + "/SymbolConfig.xml");
            } catch (Exception e) {
                Log.e(DtisCommon.TargetName,e.getMessage());
            }
            Document doc = reader.read(inputConfig);
            List<Node> nodeList = XMLUtility.GetSymbolByName(doc, propertyName, PropertyValue);

            SVG svg= null;
            int scale =1;

            for (Node node : nodeList) {

                String name = node.getName();
                if ("FilePath".equals(name)){
                    String value = node.getText();
                    try {
                        svg= SVGParser.getSVGFromInputStream(DtisFile.GetFileStream(DtisCommon.DefaultSVGFileDirectory+"/"+value+".svg"));
                    } catch (SVGParseException e) {
                        Log.e(DtisCommon.TargetName, e.getMessage());
                    }
                }else if("Scale".equals(name)){
                    if(node.getText().length()>0)
                        scale = Integer.valueOf(node.getText());
                }
            }

            // Returns null when no FilePath was found or its SVG failed to parse, as the other
            // overload does. A non-zero width takes precedence over the configured Scale, but the
            // Scale is still stored.
            if(svg==null)
                return null;
            if(width != 0)
                bmp = picture2BitmapByWidth(svg.getPicture(), width);
            else
                bmp = picture2BitmapByScale(svg.getPicture(),scale);

            bmpInfo.setBmp(bmp);
            bmpInfo.setScale(scale);
        } catch (DocumentException e) {
            Log.e(DtisCommon.TargetName,e.getMessage());
        }
        // After a DocumentException this is a BitmapInfo with a null bitmap and scale 0.
        return bmpInfo;
    }

}
