/*
 * Plain data holder for a profile's settings in public fields; the three item lists start empty,
 * while priority and description start as null.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ProfileConfig {
    public Context context;
    public List<ShareScope> ckItems = new ArrayList<>();
    public List<EncryptionType> tkItems = new ArrayList<>();
    public List<ConnectionFlags> pkItems = new ArrayList<>();
    public String label;
    public String name;
    public String address;
    public String path;

    public Short priority = null;
    public String description = null;
}
