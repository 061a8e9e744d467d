/*
 * Converts a child's weight, height or head measurement at a given age into an integer percentile,
 * and turns a percentile back into a measurement, using the reference tables in WeightData,
 * HeightData and HeadData. Each public method finds the two age breakpoints around the age and
 * blends their table rows linearly into one nine-value row for that exact age. It then
 * interpolates along that row between the percentile columns, extrapolating below the 3rd and
 * above the 97th with each end gap counted as two points. The class holds only constant tables, so
 * the static methods keep no state between calls.
 */
package com.pelterel.GrowthChart;

import com.pelterel.GrowthChart.AppUtils.GCConstants;

/**
 * ageArray holds age breakpoints in milliseconds, with a month of 2629843200 ms: monthly from
 * birth to 24 months, then 24.5, 25.5 ... 239.5 months, ending at 240 months. Weight and height
 * rows are read at the same positions, so row i belongs to ageArray[i].
 */
public class Calculator {

	
	//一小时   3600
	//一天     86400
	//一个月   2629843.2
	//一年     31558118.4
	//五岁	   157790592
	//十岁     315581184
	//(seconds; the arrays below are in milliseconds)
	private static final long[] ageArray = {
		0,			//出生
		2629843200l,	//1月
		5259686400l,	//2月
		7889529600l,	//3月
		10519372800l,	//4月
		13149216000l,	//5月
		15779059200l,	//6月
		18408902400l,	//7月
		21038745600l,	//8月
		23668588800l,	//9月
		26298432000l,	//10月
		28928275200l,	//11月
		31558118400l,	//1岁
		34187961600l,	//13月（1岁1月）
		36817804800l,	//14月（1岁2月）
		39447648000l,	//15月（1岁3月）
		42077491200l,	//16月（1岁4月）
		44707334400l,	//17月（1岁5月）
		47337177600l,	//18月（1岁6月）
		49967020800l,	//19月（1岁7月）
		52596864000l,	//20月（1岁8月）
		55226707200l,	//21月（1岁9月）
		57856550400l,	//22月（1岁10月）
		60486393600l,	//23月（1岁11月）
		63116236800l,	//2岁
		//from here on: 24.5月, 25.5月, ... 239.5月
		64431158400l, 67061001600l,
		69690844800l, 72320688000l, 74950531200l, 77580374400l, 80210217600l, 82840060800l, 85469904000l,
		88099747200l, 90729590400l, 93359433600l, 95989276800l, 98619120000l, 101248963200l, 103878806400l,
		106508649600l, 109138492800l, 111768336000l, 114398179200l, 117028022400l, 119657865600l, 122287708800l,
		124917552000l, 127547395200l, 130177238400l, 132807081600l, 135436924800l, 138066768000l, 140696611200l,
		143326454400l, 145956297600l, 148586140800l, 151215984000l, 153845827200l, 156475670400l, 159105513600l,
		161735356800l, 164365200000l, 166995043200l, 169624886400l, 172254729600l, 174884572800l, 177514416000l,
		180144259200l, 182774102400l, 185403945600l, 188033788800l, 190663632000l, 193293475200l, 195923318400l,
		198553161600l, 201183004800l, 203812848000l, 206442691200l, 209072534400l, 211702377600l, 214332220800l,
		216962064000l, 219591907200l, 222221750400l, 224851593600l, 227481436800l, 230111280000l, 232741123200l,
		235370966400l, 238000809600l, 240630652800l, 243260496000l, 245890339200l, 248520182400l, 251150025600l,
		253779868800l, 256409712000l, 259039555200l, 261669398400l, 264299241600l, 266929084800l, 269558928000l,
		272188771200l, 274818614400l, 277448457600l, 280078300800l, 282708144000l, 285337987200l, 287967830400l,
		290597673600l, 293227516800l, 295857360000l, 298487203200l, 301117046400l, 303746889600l, 306376732800l,
		309006576000l, 311636419200l, 314266262400l, 316896105600l, 319525948800l, 322155792000l, 324785635200l,
		327415478400l, 330045321600l, 332675164800l, 335305008000l, 337934851200l, 340564694400l, 343194537600l,
		345824380800l, 348454224000l, 351084067200l, 353713910400l, 356343753600l, 358973596800l, 361603440000l,
		364233283200l, 366863126400l, 369492969600l, 372122812800l, 374752656000l, 377382499200l, 380012342400l,
		382642185600l, 385272028800l, 387901872000l, 390531715200l, 393161558400l, 395791401600l, 398421244800l,
		401051088000l, 403680931200l, 406310774400l, 408940617600l, 411570460800l, 414200304000l, 416830147200l,
		419459990400l, 422089833600l, 424719676800l, 427349520000l, 429979363200l, 432609206400l, 435239049600l,
		437868892800l, 440498736000l, 443128579200l, 445758422400l, 448388265600l, 451018108800l, 453647952000l,
		456277795200l, 458907638400l, 461537481600l, 464167324800l, 466797168000l, 469427011200l, 472056854400l,
		474686697600l, 477316540800l, 479946384000l, 482576227200l, 485206070400l, 487835913600l, 490465756800l,
		493095600000l, 495725443200l, 498355286400l, 500985129600l, 503614972800l, 506244816000l, 508874659200l,
		511504502400l, 514134345600l, 516764188800l, 519394032000l, 522023875200l, 524653718400l, 527283561600l,
		529913404800l, 532543248000l, 535173091200l, 537802934400l, 540432777600l, 543062620800l, 545692464000l,
		548322307200l, 550952150400l, 553581993600l, 556211836800l, 558841680000l, 561471523200l, 564101366400l,
		566731209600l, 569361052800l, 571990896000l, 574620739200l, 577250582400l, 579880425600l, 582510268800l,
		585140112000l, 587769955200l, 590399798400l, 593029641600l, 595659484800l, 598289328000l, 600919171200l,
		603549014400l, 606178857600l, 608808700800l, 611438544000l, 614068387200l, 616698230400l, 619328073600l,
		621957916800l, 624587760000l, 627217603200l, 629847446400l,
		631162368000l,	//20岁
	};
	
	/**
	 * Head breakpoints on the same millisecond scale: birth, then 0.5, 1.5 ... 35.5 months, then
	 * 36 months. Head tables are read at positions found in this array, so the head methods cover
	 * a shorter age range than the others.
	 */
	private static final long[] ageArrayHead = {
		0,			//出生
		1314921600l,	//0.5月
		3944764800l,	//1.5月
		6574608000l,	//2.5月
		9204451200l,	//3.5月
		11834294400l,	//4.5月
		14464137600l,	//5.5月
		17093980800l,	//6.5月
		19723824000l,	//7.5月
		22353667200l,//8.5月
		24983510400l,//9.5月
		27613353600l,//10.5月
		30243196800l,//11.5月
		32873040000l,//12.5月（1岁0.5月）
		35502883200l,	//13.5月（1岁1.5月）
		38132726400l,	//14.5月（1岁2.5月）
		40762569600l,	//15.5月（1岁3.5月）
		43392412800l,	//16.5月（1岁4.5月）
		46022256000l,	//17.5月（1岁5.5月）
		48652099200l,	//18.5月（1岁6.5月）
		51281942400l,	//19.5月（1岁7.5月）
		53911785600l,	//20.5月（1岁8.5月）
		56541628800l,	//21.5月（1岁9.5月）
		59171472000l,	//22.5月（1岁10.5月）
		61801315200l,	//23.5月（1岁11.5月）
		64431158400l,	//24.5月（2岁0.5月）
		67061001600l,	//25.5月（2岁1.5月）
		69690844800l,	//26.5月（2岁2.5月）
		72320688000l,	//27.5月（2岁3.5月）
		74950531200l,	//28.5月（2岁4.5月）
		77580374400l,	//29.5月（2岁5.5月）
		80210217600l,	//30.5月（2岁6.5月）
		82840060800l,	//31.5月（2岁7.5月）
		85469904000l,	//32.5月（2岁8.5月）
		88099747200l,	//33.5月（2岁9.5月）
		90729590400l,	//34.5月（2岁10.5月）
		93359433600l,	//35.5月（2岁11.5月）
		94674355200l,	//3岁
	};
	/**
	 * The nine percentile columns every data row holds, in ascending order. Column j of a row is
	 * the measurement at percentileArray[j], and each interpolation here relies on that ascending
	 * order.
	 */
	private static final int[] percentileArray = {3, 5, 10, 25, 50, 75, 90, 95, 97};
	
	public static int calcWeightPercentile(int sex, double weight, long age){
        // age must be above 0 and no later than the last breakpoint, so that both age_index and
        // age_index + 1 are valid rows. An age exactly on a breakpoint resolves to the row before
        // it; for example, 1 month gives index 0.
        int age_index = findAgeIndex(age, ageArray);
        
        // The two fresh boundary arrays are replaced by table rows for MALE or FEMALE; for any
        // other sex value they stay all zeros.
        double[] lower_data = new double[9];
        double[] higher_data = new double[9];
        double[] current_data = new double[9];
        
        //find the two size-age data
        if (sex == GCConstants.MALE){
                lower_data = WeightData.maleWeight[age_index];
                higher_data = WeightData.maleWeight[age_index + 1];
        }else if(sex == GCConstants.FEMALE){
                lower_data = WeightData.femaleWeight[age_index];
                higher_data = WeightData.femaleWeight[age_index + 1];
        }
        //interpolate the size data of current age
        double age_percent = (double) (age - ageArray[age_index]) / 
                (ageArray[age_index + 1] - ageArray[age_index]);
        int percentile = 0;
        for(int ii = 0; ii < 9; ii ++){
        	// age_percent lies in (0, 1]. For 1.5 months it is 0.5, so each value is the midpoint
        	// of the 1-month and 2-month rows; at exactly 2 months it is 1.0, and the 2-month row
        	// is used unchanged.
        	current_data[ii] = lower_data[ii] + (higher_data[ii] - lower_data[ii]) * (age_percent);
        }
        
        //if weight lower than 3 percentile. Keep go down.
        //if weight higher than 97 percentile. Keep go up.
        int index = findIndex(weight, current_data);
        // findIndex returns -1 to 8. For 0 to 7 the weight lies between columns index and index +
        // 1 and is placed proportionally: with 10 kg at the 25th and 12 kg at the 50th, 11 kg
        // gives 25 + 0.5 * 25 = 37.5, which the int cast truncates to 37.
        if(index > -1 & index < current_data.length - 1){
            double weight_percentage = (weight - current_data[index]) / (current_data[index + 1] - current_data[index]);
            percentile = (int) (percentileArray[index] + weight_percentage * (percentileArray[index + 1] - percentileArray[index]));
        }else if (index == -1){
            // At or below the 3rd-percentile value, extrapolate downward, counting the 3rd-to-5th
            // gap as two points. With 10 and 10.5 kg there, 9.5 kg gives 3 - 1.0 * 2 = 1, and a
            // weight exactly at the 3rd value gives 3.
            percentile = (int) (3 - (current_data[0] - weight) / (current_data[1] - current_data[0]) * 2);
        }else if (index == current_data.length - 1){
            // Above the 97th-percentile value, extrapolate upward, counting the 95th-to-97th gap
            // as two points: with 20 and 21 kg there, 21.5 kg gives 97 + 0.5 * 2 = 98.
            percentile = (int) (97 + (weight - current_data[current_data.length - 1]) 
                                / (current_data[current_data.length - 1] - current_data[current_data.length - 2]) * 2);
        }else{
            percentile = 0;
        }
        //avoid negative percentile
        if (percentile < 0){
                // The int cast truncates toward zero, so a result such as -0.5 already became 0;
                // larger negatives are clamped here.
                percentile = 0;
        }
        //cap at 100 percentile
        if (percentile > 100){
                percentile = 100;
        }
        
        return percentile;
	}
	
	/**
	 * Inverse of calcWeightPercentile, using the same blending of age rows; the result is in the
	 * units of the WeightData table.
	 */
	public static double getWeightByPercentile(int sex, int percentile, long age){
		int age_index = findAgeIndex(age, ageArray);
		double[] lower_data = new double[9];
		double[] higher_data = new double[9];
		double[] current_data = new double[9];
        
        if (sex == GCConstants.MALE){
                lower_data = WeightData.maleWeight[age_index];
                higher_data = WeightData.maleWeight[age_index + 1];
        }else if(sex == GCConstants.FEMALE){
                lower_data = WeightData.femaleWeight[age_index];
                higher_data = WeightData.femaleWeight[age_index + 1];
        }
        
        double age_percent = (double) (age - ageArray[age_index]) / 
        		(ageArray[age_index + 1] - ageArray[age_index]);
        for(int ii = 0; ii < 9; ii ++){
        	current_data[ii] = lower_data[ii] + (higher_data[ii] - lower_data[ii]) * (age_percent);
        }
    	double weight = 0;
 		if ( (percentile > 0) & (percentile < 100)){
 			// Percentiles strictly between 0 and 100 are looked up one point higher, so a request
 			// for 50 is evaluated at 51; 0 and 100 are used as given.
 			percentile += 1;
 		}
    	int index = findPercentileIndex(percentile, percentileArray);
        // findPercentileIndex returns the last column strictly below the percentile. For 51 that
        // is column 4 (the 50th), so the weight is d4 + (51 - 50) / 25 * (d5 - d4), 4% of the way
        // to the 75th value. A request for 96 becomes 97 and lands exactly on the 97th value.
        if(index > -1 & index < percentileArray.length - 1){
        	double percentile_index = (double)(percentile - percentileArray[index]) / (double)(percentileArray[index + 1] - percentileArray[index]);
            weight = current_data[index] + percentile_index * (current_data[index + 1] - current_data[index]);
        }else if (index == -1){
        	// Percentiles at or below 3 extrapolate below the 3rd value at two points per
        	// 3rd-to-5th gap. A request for 1 becomes 2 and yields d0 - 0.5 * (d1 - d0), while 0
        	// stays 0 and yields d0 - 1.5 * (d1 - d0). The 2.0 keeps the division in floating
        	// point.
        	weight = current_data[0] - (3 - percentile) / 2.0 * (current_data[1] - current_data[0]);
        }else if (index == percentileArray.length - 1){
            // Above 97 the same two-points-per-gap rule runs upward from the 97th value: 97
            // becomes 98 and yields d8 + 0.5 * (d8 - d7), and 100 yields d8 + 1.5 * (d8 - d7).
            // Percentiles above 100 are not capped and extrapolate further.
            weight = current_data[current_data.length - 1] + (percentile - percentileArray[percentileArray.length - 1]) / 2.0 
                * (current_data[current_data.length - 1] - current_data[current_data.length - 2]);
        }else{
            weight = 0;
        }
        // Downward extrapolation can pass below zero for a very low percentile, so the result is
        // floored at 0.
        if (weight < 0){
            weight = 0;
        }
        return weight;
	}
	
	/**
	 * Same steps as calcWeightPercentile, reading HeightData rows against ageArray; the worked
	 * examples there apply with heights in place of weights.
	 */
	public static int calcHeightPercentile(int sex, double height, long age){
        int age_index = findAgeIndex(age, ageArray);
        
        double[] lower_data = new double[9];
        double[] higher_data = new double[9];
        double[] current_data = new double[9];
        
        //find the two size-age data
        if (sex == GCConstants.MALE){
	            lower_data = HeightData.maleHeight[age_index];
	            higher_data = HeightData.maleHeight[age_index + 1];
        }else if(sex == GCConstants.FEMALE){
	            lower_data = HeightData.femaleHeight[age_index];
	            higher_data = HeightData.femaleHeight[age_index + 1];
        }
        //interpolate the size data of current age
        double age_percent = (double) (age - ageArray[age_index]) / 
            (ageArray[age_index + 1] - ageArray[age_index]);
        int percentile = 0;
        for(int ii = 0; ii < 9; ii ++){
        	current_data[ii] = lower_data[ii] + (higher_data[ii] - lower_data[ii]) * (age_percent);
        }
        
        // Index -1 means the height is at or below the 3rd-percentile value, and 8 means it is
        // above the 97th; both cases extrapolate at two points per end gap.
        int index = findIndex(height, current_data);

        if(index > -1 & index < current_data.length - 1){
            double height_percentage = (height - current_data[index]) / (current_data[index + 1] - current_data[index]);
            percentile = (int) (percentileArray[index] + height_percentage * (percentileArray[index + 1] - percentileArray[index]));
        }else if (index == -1){
            percentile = (int) (3 - (current_data[0] - height) / (current_data[1] - current_data[0]) * 2);
        }else if (index == current_data.length - 1){
            percentile = (int) (97 + (height - current_data[current_data.length - 1]) 
                                / (current_data[current_data.length - 1] - current_data[current_data.length - 2]) * 2);
        }else{
            percentile = 0;
        }
        //avoid negative percentile
        if (percentile < 0){
                percentile = 0;
        }
        //cap at 100 percentile
        if (percentile > 100){
                percentile = 100;
        }
        
        return percentile;
	}
	
	/**
	 * Mirror of getWeightByPercentile over HeightData, including the one-point increment for
	 * percentiles between 0 and 100 and the floor at 0.
	 */
	public static double getHeightByPercentile(int sex, int percentile, long age){
		int age_index = findAgeIndex(age, ageArray);
		double[] lower_data = new double[9];
		double[] higher_data = new double[9];
		double[] current_data = new double[9];
        
        if (sex == GCConstants.MALE){
	            lower_data = HeightData.maleHeight[age_index];
	            higher_data = HeightData.maleHeight[age_index + 1];
        }else if(sex == GCConstants.FEMALE){
	            lower_data = HeightData.femaleHeight[age_index];
	            higher_data = HeightData.femaleHeight[age_index + 1];
        }
        
        double age_percent = (double) (age - ageArray[age_index]) / 
        		(ageArray[age_index + 1] - ageArray[age_index]);
        for(int ii = 0; ii < 9; ii ++){
        	current_data[ii] = lower_data[ii] + (higher_data[ii] - lower_data[ii]) * (age_percent);
        }

        double height = 0;
		if ( (percentile > 0) & (percentile < 100)){
			percentile += 1;
		}
                
        int index = findPercentileIndex(percentile, percentileArray);

        if(index > -1 & index < percentileArray.length - 1){
        	double percentile_index = (double)(percentile - percentileArray[index]) / (double)(percentileArray[index + 1] - percentileArray[index]);
            height = current_data[index] + percentile_index * (current_data[index + 1] - current_data[index]);
        }else if (index == -1){
            height = current_data[0] - (3 - percentile) / 2.0 * (current_data[1] - current_data[0]);
        }else if (index == percentileArray.length - 1){
            height = current_data[current_data.length - 1] + (percentile - percentileArray[percentileArray.length - 1]) / 2.0 
                * (current_data[current_data.length - 1] - current_data[current_data.length - 2]);
        }else{
            height = 0;
        }

        if (height < 0){
            height = 0;
        }
        return height;
	}
	
	/**
	 * Same steps as calcWeightPercentile, but against ageArrayHead and HeadData, so the age must
	 * lie above 0 and no later than 36 months.
	 */
	public static int calcHeadPercentile(int sex, double head, long age){
		
        int age_index = findAgeIndex(age, ageArrayHead);
        
        double[] lower_data = new double[9];
        double[] higher_data = new double[9];
        double[] current_data = new double[9];
        
        //find the two size-age data
        if (sex == GCConstants.MALE){
	            lower_data = HeadData.maleHead[age_index];
	            higher_data = HeadData.maleHead[age_index + 1];
        }else if(sex == GCConstants.FEMALE){
	            lower_data = HeadData.femaleHead[age_index];
	            higher_data = HeadData.femaleHead[age_index + 1];
        }
        //interpolate the size data of current age
        double age_percent = (double) (age - ageArrayHead[age_index]) / 
            (ageArrayHead[age_index + 1] - ageArrayHead[age_index]);
        int percentile = 0;
        for(int ii = 0; ii < 9; ii ++){
        	// The blending follows ageArrayHead's spacing: at 1 month, age_index is 1 (0.5 months)
        	// and age_percent is 0.5, weighting the 0.5-month and 1.5-month rows equally. The
        	// first interval, from birth to 0.5 months, is half as wide as the rest.
        	current_data[ii] = lower_data[ii] + (higher_data[ii] - lower_data[ii]) * (age_percent);
        }
        
        //if head lower than 3 percentile. Keep go down.
        //if head higher than 97 percentile. Keep go up.
        int index = findIndex(head, current_data);
        if(index > -1 & index < current_data.length - 1){
            double head_percentage = (head - current_data[index]) / (current_data[index + 1] - current_data[index]);
            percentile = (int) (percentileArray[index] + head_percentage * (percentileArray[index + 1] - percentileArray[index]));
        }else if (index == -1){
            percentile = (int) (3 - (current_data[0] - head) / (current_data[1] - current_data[0]) * 2);
        }else if (index == current_data.length - 1){
            percentile = (int) (97 + (head - current_data[current_data.length - 1]) 
                                / (current_data[current_data.length - 1] - current_data[current_data.length - 2]) * 2);
        }else{
            percentile = 0;
        }
        //avoid negative percentile
        if (percentile < 0){
                percentile = 0;
        }
        //cap at 100 percentile
        if (percentile > 100){
                percentile = 100;
        }
        
        return percentile;
	}
	
	/**
	 * Mirror of getWeightByPercentile over HeadData and ageArrayHead, with the same increment,
	 * extrapolation and floor at 0.
	 */
	public static double getHeadByPercentile(int sex, int percentile, long age){
		int age_index = findAgeIndex(age, ageArrayHead);
		double[] lower_data = new double[9];
		double[] higher_data = new double[9];
		double[] current_data = new double[9];
        
        if (sex == GCConstants.MALE){
	            lower_data = HeadData.maleHead[age_index];
	            higher_data = HeadData.maleHead[age_index + 1];
        }else if(sex == GCConstants.FEMALE){
	            lower_data = HeadData.femaleHead[age_index];
	            higher_data = HeadData.femaleHead[age_index + 1];
        }
        
        double age_percent = (double) (age - ageArrayHead[age_index]) / 
        		(ageArrayHead[age_index + 1] - ageArrayHead[age_index]);
        for(int ii = 0; ii < 9; ii ++){
        	current_data[ii] = lower_data[ii] + (higher_data[ii] - lower_data[ii]) * (age_percent);
        }
    	double head = 0;
 		if ( (percentile > 0) & (percentile < 100)){
 			percentile += 1;
 		}
    	int index = findPercentileIndex(percentile, percentileArray);
        if(index > -1 & index < percentileArray.length - 1){
        	double percentile_index = (double)(percentile - percentileArray[index]) / (double)(percentileArray[index + 1] - percentileArray[index]);
            head = current_data[index] + percentile_index * (current_data[index + 1] - current_data[index]);
        }else if (index == -1){
        	head = current_data[0] - (3 - percentile) / 2.0 * (current_data[1] - current_data[0]);
        }else if (index == percentileArray.length - 1){
            head = current_data[current_data.length - 1] + (percentile - percentileArray[percentileArray.length - 1]) / 2.0 
                * (current_data[current_data.length - 1] - current_data[current_data.length - 2]);
        }else{
            head = 0;
        }
        if (head < 0){
            head = 0;
        }
        return head;
	}
	
	
	
	//index of the last entry below percentile, -1 if there is none
	private static int findPercentileIndex(int percentile, int[] percentile_array){
		// For 51 the scan stops at 75 (index 5) and returns 4. Any percentile of 3 or less returns
		// -1, and anything above 97 returns 8.
		int index = 0;
        while(index < percentile_array.length && percentile_array[index] < percentile){
            index ++;
        }
        return index - 1;
	}
	
	//index of the last entry below age, -1 if there is none
	private static int findAgeIndex(long age, long[] age_array){
        // The strict comparison maps an age equal to a breakpoint to the interval ending there:
        // exactly 24 months returns 23, giving age_percent 1.0 on the 23-to-24-month interval. An
        // age of 0 or less returns -1, and an age past the last breakpoint returns the last index.
        int age_index = 0;
        while(age_index < age_array.length && age_array[age_index] < age){
                age_index ++;
        }
        return age_index - 1;
	}
	
	//index of the last entry before the first one >= data, -1 if the first one already is
	private static int findIndex(double data, double[] data_array){
		// The negated >= treats a NaN measurement like one above every entry and returns length -
		// 1. A value equal to a column returns the column before it: a weight equal to
		// current_data[4] gives 3 and later a fraction of 1.0.
		int index = 0;
        while(index < data_array.length && !(data_array[index] >= data)){
        	index ++;
        }
        return index - 1;
	}
}
