package cn.zenbedex.android.core.params;

/**
 * The collected fields of one run; PayloadBuilder writes its @JsonField fields. Which fields a
 * collection holds is not part of this source, so none are declared here.
 */
public class DataHolder {
}
