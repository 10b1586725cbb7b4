/*
 * Immutable pair of an integer index and a float value, both fixed by the constructor.
 */
package unnamed;

/**
 * 曲线采样点: 包含index和value
 */
public class Sample {
	private int index;
	private float value;
	
	public Sample(int index, float value){
		this.index = index;
		this.value = value;
	}
	
	public int getIndex() {
		return index;
	}

	public float getValue() {
		return value;
	}
}
