/*
 * Plots two integer series, labelled "高压" and "低压", on an XCL-Charts LineChart, with one category
 * label per reading. setPressureData copies the caller's lists, then, holding the lock on
 * chartData, rebuilds the labels and series and bumps animationGen before starting a worker
 * thread. That thread reveals the series one at a time and hands each frame to the chart under the
 * same lock. A changed generation makes an older thread stop, so only the newest data animates.
 * render delegates drawing to the chart, whose range onSizeChanged keeps equal to the view size.
 */
package com.tz.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.xclcharts.chart.CustomLineData;
import org.xclcharts.chart.LineChart;
import org.xclcharts.chart.LineData;
import org.xclcharts.common.IFormatterDoubleCallBack;
import org.xclcharts.common.IFormatterTextCallBack;
import org.xclcharts.renderer.XEnum;

public class PressureChartS extends GraphicalView implements Runnable{
	
	/**
	 * Private copies filled by setPressureData: sysList and diaList hold integer strings, and
	 * timeList holds one label per reading; chartDataSet and chartLabels read them back.
	 */
	private List<String> sysList = new ArrayList<String>();
	private List<String> diaList = new ArrayList<String>();
	private List<String> timeList = new ArrayList<String>();
	private String TAG = "LineChart02View";

	private LineChart chart = new LineChart();    
	
	//解析数据
 	private LinkedList<String> labels = new LinkedList<String>();
	/**
	 * Series handed to the chart; this list is also the lock that guards itself, labels and
	 * animationGen between the UI thread and the animation threads.
	 */
	private LinkedList<LineData> chartData = new LinkedList<LineData>();
	/**
	 * Incremented on each setPressureData; an animation thread captures it and quits once it
	 * differs.
	 */
	private int animationGen = 0;
	
	private List<CustomLineData> mCustomLineDataset = new LinkedList<CustomLineData>();  
	
  
    public PressureChartS(Context context,AttributeSet attrs){
        super(context, attrs);
        initView();
    }
 
    public PressureChartS(Context context,AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);      
        initView();
       
    }
    
    public PressureChartS(Context context)
    {
        super(context);
        initView();
    }
    
    
    /**
     * Every constructor comes here: labels and series are built from the still-empty lists (labels
     * "", "" and each series 0, 0), the chart is configured, then a first animation thread starts.
     */
    private void initView(){
    	chartLabels();
    	chartDataSet();
    	
    	chartRender();
    	
    	new Thread(this).start();
    }
    
    
  	@Override
  	protected void onSizeChanged(int w, int h, int oldw, int oldh) 
  	{
  		// The chart's drawing range must follow the view size, so it is reset on every resize.
  		super.onSizeChanged(w, h, oldw, oldh);
  		
  		//图所占范围大小
     	chart.setChartRange(w,h);
  	}


	private void chartRender() 
    {
        // Any exception while configuring is only logged, so steps already applied stay in effect
        // and construction does not fail.
        try 
        {      	
	        //设置绘图区默认缩进px值,留置空间显示Axis,Axis Tick Marks,Chart Title 
        	getBarLnDefaultSpadding();
        	chart.setPadding(0, 0, 0, 0);
        	

        	chart.setCategories(labels);        	
        	chart.setDataSource(chartData);
        	// The Y axis runs to 250 in steps of 10; its tick labels are hidden below, so only the
        	// horizontal grid lines mark the scale.
        	chart.getDataAxis().setAxisMax(250);
        	chart.getDataAxis().setAxisSteps(10d);
        	chart.getDataAxis().setDetailModeSteps(5d);
        	chart.getPlotGrid().showHorizontalLines();
            chart.setTopAxisVisible(false);
            chart.setRightAxisVisible(false);
            
          //类目轴(X轴) 刻度标签的旋转支持
        	chart.getCategoryAxis().setTickLabelRotateAngle(45f);
        	//数据轴(Y轴) 刻度标签的旋转支持
        	chart.getDataAxis().setTickLabelRotateAngle(45f);	
        	chart.getDataAxis().setTickMarksVisible(false);
        	chart.getDataAxis().getAxisPaint().setStrokeWidth(0);
        	chart.getDataAxis().getTickMarksPaint().setStrokeWidth(2);
        	//隐藏y轴刻度标签
        	chart.getDataAxis().setTickLabelVisible(false);
        	
        	chart.getCategoryAxis().getAxisPaint().setStrokeWidth(2);
        	chart.getCategoryAxis().setTickMarksVisible(false);
        	chart.getCategoryAxis().setTickLabelVisible(false);
        	// If tick labels were shown, each value would be parsed as an int and printed without
        	// decimals, so it must be an integer string.
        	chart.getDataAxis().setLabelFormatter(new IFormatterTextCallBack(){
        		   @Override
        		   public String textFormatter(String value) {    			   
        				int tmp = Integer.parseInt(value);          
        				DecimalFormat df = new DecimalFormat("#0");
        				String label = df.format(tmp).toString();
        	            return label;
        	            
			           }               	      
        		}
        	  );
			   
		  // Point labels are rounded to whole numbers, e.g. 120.6 prints as 121.
		  chart.setItemLabelFormatter(new IFormatterDoubleCallBack(){
		  		@Override
		    	public String doubleFormatter(Double value) {			        
					DecimalFormat df = new DecimalFormat("#0");					
					String label = df.format(value).toString();
					 return label;
      	        }        	      
		    });

        } 
        catch (Exception e) 
         {
        	Log.e(TAG, e.toString());
         }	
	 }

    
	private double calcAvg() 
	{
		double avg = 0;
		double all= 6230d;
		double yearNumber=9; 
		
		avg = all/yearNumber;
		
		return avg;
	}



    private void chartDataSet() {
    	// Both series are rebuilt from scratch; every entry must be an integer string, because
    	// Integer.parseInt throws NumberFormatException, which leaves this method.
    	chartData.clear();
    	//第一条线数据
        LinkedList<Integer> dataSeries1 = new LinkedList<Integer>();
        int dataDouble;
        // A 0 before and after the readings matches the empty labels that chartLabels adds at both
        // ends, e.g. sysList "120","135" becomes 0,120,135,0 against labels "", t1, t2, "".
        dataSeries1.add(0);
        for(int i=0; i<sysList.size(); i++) {       	
            
            dataDouble = Integer.parseInt(sysList.get(i));
            dataSeries1.add(dataDouble);           
        }
        dataSeries1.add(0);
        // Both series use blue lines and ring dots with visible, left-aligned value labels.
        LineData lineData1 = new LineData("高压", dataSeries1,Color.BLUE);
        lineData1.setDotStyle(XEnum.DotStyle.RING);
        lineData1.getPlotLine().getDotPaint().setColor(Color.BLUE);
        lineData1.setLabelVisible(true);
        lineData1.getDotLabelPaint().setTextAlign(Paint.Align.LEFT);
        chartData.add(lineData1);
        //第二条线数据
        LinkedList<Integer> dataSeries2 = new LinkedList<Integer>();
        // Same zero padding as the first series, so this one has diaList.size() + 2 points.
        dataSeries2.add(0);
        for(int i=0; i<diaList.size(); i++) {       	
            
            dataDouble = Integer.parseInt(diaList.get(i));
            dataSeries2.add(dataDouble);            
        }
        dataSeries2.add(0);
        LineData lineData2 = new LineData("低压", dataSeries2,Color.BLUE);
        lineData2.setDotStyle(XEnum.DotStyle.RING);
        lineData2.getPlotLine().getDotPaint().setColor(Color.BLUE);
        lineData2.setLabelVisible(true);
        lineData2.getDotLabelPaint().setTextAlign(Paint.Align.LEFT);
        chartData.add(lineData2);
    }

 

    private void chartLabels()
    {
    	// Empty first and last categories pair with the 0 padding in chartDataSet; k times give k
    	// + 2 categories.
    	labels.clear();
    	labels.add("");
    	for(int i=0; i<timeList.size(); i++) {       	
            
        	labels.add(timeList.get(i));            
        }
    	labels.add("");
    }
    
    
     /**
     * 标线
     * */
    private void chartDesireLines() {
		
		// "稍好"线： 35,172,57
    	mCustomLineDataset.add(new CustomLineData("稍好", 1500d,Color.rgb(35,172,57), 5));
    	
    	// "舒适"线： 69,181,248
    	
    	mCustomLineDataset.add(new CustomLineData("舒适", 3000d,Color.rgb(69,181,248), 5));
    	
    	// "个人均线"线： 251,79,128 
     	
    	mCustomLineDataset.add(new CustomLineData("[个人均线]", calcAvg(),Color.rgb(251,79,128), 6));
  
	}

    @Override
    public void render(Canvas canvas) {
        // Drawing errors are logged instead of escaping the view's draw pass.
        try{
          chart.render(canvas);
        } catch (Exception e){
            Log.e(TAG, e.toString());
        }
        
    }


    @Override
    public void run() {
    	try {
    		chartAnimation();	
    			
    		} catch (Exception e) {
    			// On failure the worker thread only sets its interrupt flag and ends.
    			Thread.currentThread().interrupt();
    		}
    }
      
  	private void chartAnimation()
  	{
  		try 
		  {
  			List<Double> dataSeries = new LinkedList<Double>();
  			dataSeries.add(0d);
  			List<LineData> snapshot;
  			int gen;
  			// The series and the generation are copied under the lock, so a later setPressureData
  			// cannot change the list this thread walks.
  			synchronized (chartData) {
  				snapshot = new ArrayList<LineData>(chartData);
  				gen = animationGen;
  			}
  			// Frame i shows series 0..i, with an empty LineData standing in for each later one so
  			// the list length stays fixed; with two series, the first frame after 100 ms shows
  			// only the first line and the second, 100 ms later, shows both.
  			for(int i=0; i<snapshot.size(); i++) 
	  		  {
  				Thread.sleep(100);
  				LinkedList<LineData> animationData = new LinkedList<LineData>();
  				for(int j=0;j<snapshot.size();j++)
  				{
  					if(j>i)
  					{
  						animationData.add(new LineData());
  					}
  					else
  					{
  						animationData.add(snapshot.get(j));
  					}					
  				}
  				
		        synchronized (chartData) {
		        	// A newer setPressureData has replaced the data, so this thread stops without
		        	// overwriting the chart.
		        	if (gen != animationGen) return;
		        	chart.setDataSource(animationData);
		        }
		        // postInvalidate, not invalidate, because this runs off the UI thread.
		        postInvalidate();
	       }
		  } 
	    	catch (Exception e) 
		    {
	    		// An interrupt during sleep or any other error ends the animation, leaving the
	    		// chart on the last frame it received.
	    		Thread.currentThread().interrupt();
		    }
	   }
    /*
     * 对图形数据进行设置
     */
    public void setPressureData(List<String> sysList,List<String> diaList,List<String> timeList)
    {
    	// The caller's lists are copied element by element, so later changes to them do not reach
    	// the chart.
    	this.sysList.clear();
    	this.diaList.clear();
    	this.timeList.clear();
    	for (int i = 0; i < sysList.size(); i++) {
    		this.sysList.add(sysList.get(i));
		}
    	for (int i = 0; i < diaList.size(); i++) {
    		this.diaList.add(diaList.get(i));
		}
    	for (int i = 0; i < timeList.size(); i++) {
    		this.timeList.add(timeList.get(i));
		}
    	// Rebuilding under the lock together with the generation bump makes any running animation
    	// thread drop out at its next frame check.
    	synchronized (chartData) {
    	animationGen++;
    	chartLabels();

        chartDataSet(); 
        
        }
        // Each call starts a new animation thread; invalidate must run on the UI thread, so this
        // method is meant to be called from the main thread.
        new Thread(this).start();
        
        invalidate();
    }

}
