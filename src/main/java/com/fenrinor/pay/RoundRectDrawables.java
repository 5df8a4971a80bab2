/*
 * Builds ShapeDrawable backgrounds with rounded corners, all four corners sharing one radius. One
 * variant cuts an inset hole with its own corner radius to make a filled rounded frame; the other
 * fills a plain rounded rectangle with a color parsed from a string.
 */
package com.fenrinor.pay;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

public class RoundRectDrawables {
	
	protected static ShapeDrawable createRoundRect(float outerRadius, float innerRadius, int inset, int color){
		   
		RoundRectShape rr = null;
		// RoundRectShape takes eight values, an x and a y radius for each corner, so repeating one
		// value gives four equal circular corners.
		float[] outerR = new float[] { outerRadius, outerRadius,  
        outerRadius, outerRadius, outerRadius, outerRadius, outerRadius, outerRadius };  
        // This RectF holds inset widths for the left, top, right and bottom edges, not
        // coordinates, so equal values give a ring of even thickness around the inner hole.
        RectF insetRect = new RectF(inset, inset, inset, inset);
        float[] innerR = new float[] { innerRadius, innerRadius,  
        innerRadius, innerRadius, innerRadius, innerRadius, innerRadius, innerRadius };  
          
        rr = new RoundRectShape(outerR, insetRect, innerR);  
  
		ShapeDrawable bgDrawable = new ShapeDrawable(rr);
		 
		bgDrawable.getPaint().setColor(color);
		bgDrawable.getPaint().setStyle(Paint.Style.FILL);		            
         
		return bgDrawable;
		        
    } 
	
	protected static ShapeDrawable createRoundRectColored(float outerRadius, String colorHex){
		   
		RoundRectShape rr = null;
		float[] outerR = new float[] { outerRadius, outerRadius,  
        outerRadius, outerRadius, outerRadius, outerRadius, outerRadius, outerRadius };
          
        // A null inner rect and null inner radii make a solid shape with no hole.
        rr = new RoundRectShape(outerR, null, null);  
  
		ShapeDrawable bgDrawable = new ShapeDrawable(rr);
		 
		// Color.parseColor throws IllegalArgumentException for a string that is not '#RRGGBB',
		// '#AARRGGBB' or a color name it knows.
		bgDrawable.getPaint().setColor(Color.parseColor(colorHex));
		
		return bgDrawable;
		        
    } 

}
