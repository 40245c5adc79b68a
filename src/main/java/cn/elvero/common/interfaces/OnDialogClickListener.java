/*
 * Dialog listener; each click or dismiss callback gets an int telling which dialog fired.
 */
package cn.elvero.common.interfaces;

/**
 * 类名称：OnDialogClickListener
 */
public abstract interface OnDialogClickListener
{
  public abstract void onPositiveClick(int type);
  
  public abstract void onNegativeClick(int type);
  
  public abstract void onDialogDismiss(int type);
}
