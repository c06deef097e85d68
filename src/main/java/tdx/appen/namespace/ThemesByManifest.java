package tdx.appen.namespace;

import android.app.Activity;
import android.os.Bundle;

public class ThemesByManifest extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{		
		super.onCreate(savedInstanceState);
		// No theme is set in code, so the theme comes from the activity's manifest entry.
		setContentView(R.layout.menu);
	}	
}
