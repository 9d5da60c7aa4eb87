/*
 * Holds the settings of an image verification point. An image-type index is mapped to the choice
 * string "full", "region" or "ocr" in dataChoice, alongside an optional explicit image, OCR text
 * and a free data value. The selected object and name come from the VP superclass fields obj and
 * vpName. getImage prefers an image set here and otherwise asks the selected object.
 */
package com.bravoria.test.ft.recorder.jfc;

import com.bravoria.test.ft.recorder.CachedTestObject;
import com.bravoria.test.ft.recorder.IRecordToolbar;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.vp.impl.TestDataText;

import java.awt.image.BufferedImage;

public class ImageVP extends VP {
	
	static FtDebug debug = new FtDebug("toolbar");

	public static final String FULL = "full";
	public static final String REGION = "region";
	public static final String OCR = "ocr";
	String dataValue = null;
	String dataChoice = null;
	/**
	 * -1 means no image type has been chosen yet.
	 */
	int imageChoice = -1;
	BufferedImage image = null;
	TestDataText ocrText = null;

	
	public ImageVP(IRecordToolbar recordToolbar) {
		super(recordToolbar);	
	}   
	
	
	public int getImageChoice(){
		return imageChoice;
	} //end getImageChoice
	
	/**
	 * Also rewrites dataChoice, so the index and the choice string stay in step.
	 */
	public void setImageChoice(int imageCh){
		imageChoice = imageCh;
		setImageVPChoiceStr (imageChoice);
	} //end setImageChoice
		    
	public void setOCRText(String ocrResults){
		ocrText = new TestDataText (ocrResults);
	} //end setOCRText
	
	public TestDataText getOCRText(){
		return ocrText;
	}

	public String getDataChoice() {
		return dataChoice;
	}

	public void setDataChoice(String dataChoice) {
		this.dataChoice = dataChoice;
	}

	/**
	 * Despite its name, this String overload sets only dataChoice and leaves imageChoice
	 * unchanged.
	 */
	public void setImageChoice(String dataChoice) {
		this.dataChoice = dataChoice;
	}

	public String getDataValue() {
		return dataValue;
	}

	public void setDataValue(String value) {
		this.dataValue = value;
	}

	/**
	 * Returns the image set on this VP, or the selected object's image if none.
	 */
	public BufferedImage getImage() {
		if (image != null)
			return image;
			
		// Without an explicit image, each call asks the selected object again.
		return obj.getImage();
	}

	public void setImage(BufferedImage i) {
		image = i;
	}

	
	public void setImageVPChoiceStr(int selected){
			switch (selected)
			{
				case 0:
				dataChoice = FULL; 
				break;
				case 1:
				dataChoice = REGION;
				break;
				case 2:
				dataChoice = OCR;
				break;
				// Any other index, such as the initial -1, stores a marker string instead of
				// throwing.
				default:
				dataChoice = "imageVPERROR";
			}
		
			
	} //end setImageVPChoiceStr

	/**
	 * Returns the imageVPChoice.
	 * @return String
	 */
	public String getImageVPChoice() {
		return dataChoice;
	}

	/**
	 * Returns the vpName.
	 * @return String
	 */
	public String getVPName() {
		return vpName;
	}


	public CachedTestObject getSelectedObject() {
		return obj;
	}

	
}
