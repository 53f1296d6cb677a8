/*
 * Concrete volume that adds nothing to BaseVolume; its constructors and update only delegate
 * upward.
 */
package es.seldenor.dashboard.beans;

public class Volume extends BaseVolume 
{
	public Volume() 
	{
		super();
	}

	public Volume(String id) 
	{
		super(id);
	}

	public void update(Volume volume)
	{
		super.update(volume);
	}
	


	
}
