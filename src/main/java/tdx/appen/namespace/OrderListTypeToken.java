package tdx.appen.namespace;

import com.google.gson.reflect.TypeToken;

import entities.OrderListItem;

import java.util.ArrayList;

// TypeToken för json-hantering av en orderlista
class OrderListTypeToken extends TypeToken<ArrayList<OrderListItem>> 
{
  /**
   * Kept only as a field; TypeToken itself does not use it.
   */
  final WSHelperRunnable runnable;
  
  /**
   * The anonymous generic supertype lets Gson read ArrayList<OrderListItem> at runtime despite
   * type erasure.
   */
  OrderListTypeToken(WSHelperRunnable runnable)
  {
    super();
    this.runnable = runnable;
  }
}
