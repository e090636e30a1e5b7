/*
 * Binds a list to RecyclerView rows in one of two modes fixed by the constructor: onboarding pages
 * or nearby workshops. onCreateViewHolder inflates the item binding for that mode and wraps it in
 * a holder, and onBindViewHolder casts both the holder and the list element to the mode's types
 * before filling the views. Workshop rows build a meta line from the category label, distance and
 * work done, and attach click handlers to the navigate and call buttons. The no-argument
 * constructor leaves pages null, so the list must be assigned before getItemCount or binding runs.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltaria.app.R;
import com.veltaria.app.databinding.ItemOnboardingPageBinding;
import com.veltaria.app.databinding.ItemWorkshopNearBinding;

import java.util.List;

public final class PageListAdapter extends RecyclerAdapter {
   /**
    * The element type follows the mode: OnboardingPage for mode 0 and GeoPoint otherwise.
    */
   public List pages;
   // 0: onboarding pages, 1: nearby workshops
   public final int viewType;

   public PageListAdapter() {
      this.viewType = 1;
   }

   public PageListAdapter(List pages) {
      this.viewType = 0;
      ObdUtils.checkParameterNotNull(pages, "pages");
      this.pages = pages;
   }

   @Override
   public Anchor onCreateViewHolder(final ViewGroup viewGroup, int i) {
      switch (this.viewType) {
         case 0:
            {
               ObdUtils.checkParameterNotNull(viewGroup, "parent");
               // Passing false for attachToParent leaves attaching the new row to the
               // RecyclerView.
               final ItemOnboardingPageBinding b =
                  ItemOnboardingPageBinding.inflate(
                     LayoutInflater.from(viewGroup.getContext()), viewGroup, false);
               ObdUtils.checkNotNullExpression(b, "inflate(...)");
               return new OnboardingViewHolder(b);
            }
         default:
            {
               ObdUtils.checkParameterNotNull(viewGroup, "parent");
               final ItemWorkshopNearBinding b =
                  ItemWorkshopNearBinding.inflate(
                     LayoutInflater.from(viewGroup.getContext()), viewGroup, false);
               ObdUtils.checkNotNullExpression(b, "inflate(...)");
               return new WorkshopViewHolder(b);
            }
      }
   }

   @Override
   public void onBindViewHolder(Anchor holder, final int i) {
      switch (this.viewType) {
         case 0:
            {
               final OnboardingViewHolder onboardingViewHolder = (OnboardingViewHolder)holder;
               // A list element of another type fails here with a ClassCastException.
               final OnboardingPage onboardingPage = (OnboardingPage)this.pages.get(i);
               ObdUtils.checkParameterNotNull(onboardingPage, "page");
               final ItemOnboardingPageBinding binding = onboardingViewHolder.binding;
               binding.textPageIcon.setText(onboardingPage.icon);
               binding.textPageTitle.setText(onboardingPage.titleRes);
               final TextView tagline = binding.textPageTagline;
               final Integer taglineRes = onboardingPage.taglineRes;
               // A null tagline resource sets GONE, so the view takes no space. VISIBLE has to be
               // set again in the other branch because a recycled holder may still carry GONE from
               // an earlier page.
               if (taglineRes != null) {
                  tagline.setVisibility(View.VISIBLE);
                  tagline.setText(taglineRes);
               } else {
                  tagline.setVisibility(View.GONE);
               }
               binding.textPageBody.setText(onboardingPage.bodyRes);
               break;
            }
         default:
            {
               final WorkshopViewHolder workshopViewHolder = (WorkshopViewHolder)holder;
               final GeoPoint workshop = (GeoPoint)this.pages.get(i);
               ObdUtils.checkParameterNotNull(workshop, "workshop");
               final ItemWorkshopNearBinding binding2 = workshopViewHolder.binding;
               final Context context = binding2.cardRoot.getContext();
               // The workshop category is looked up to find the resource entry whose label starts
               // the meta text.
               final ResourceEntry find =
                  ResourceEntry.lookup.find(workshop.category);
               final String name = workshop.name;
               binding2.textWorkshopName.setText(name);
               final Number distance = workshop.distance;
               String string;
               if (distance != null) {
                  final double doubleValue = distance.doubleValue();
                  // The distance value is passed as the format argument of the kilometre string
                  // resource.
                  string = context.getString(R.string.workshop_distance_km, Double.valueOf(doubleValue));
               } else {
                  string = null;
               }
               String empty;
               // A missing distance becomes an empty string, so the blank check below leaves out
               // the separator.
               if ((empty = string) == null) {
                  empty = "";
               }
               // Meta text is the category label, then " · " and the distance when present, then
               // the work done on a new line when it is not blank. With no distance and a blank
               // work done it is the label alone.
               final StringBuilder sb = new StringBuilder();
               // Example: label Garage, distance text D and work done Brakes give "Garage · D",
               // then a newline, then "Brakes".
               sb.append(context.getString(find.labelRes));
               if (!StringUtils.isBlank(empty)) {
                  sb.append(" · ");
                  sb.append(empty);
               }
               final String address = workshop.workDone;
               if (address != null) {
                  String s;
                  // A work-done value made only of whitespace is treated like null and adds no
                  // line.
                  if (!StringUtils.isBlank(address)) {
                     s = address;
                  } else {
                     s = null;
                  }
                  if (s != null) {
                     sb.append("\n");
                     sb.append(s);
                  }
               }
               final String string2 = sb.toString();
               ObdUtils.checkNotNullExpression(string2, "toString(...)");
               binding2.textWorkshopMeta.setText(string2);
               // The navigate handler receives the whole workshop with action 5, while the call
               // handler below receives only the phone string with action 6.
               binding2.btnNavigate.setOnClickListener(new ActionClickHandler(workshop, 5, context));
               final String phone = workshop.phone;
               // The call listener is attached even when the phone is null or blank; the button is
               // then disabled, and a disabled view does not deliver clicks.
               binding2.btnCall.setEnabled(!(phone == null || StringUtils.isBlank(phone)));
               binding2.btnCall.setOnClickListener(new ActionClickHandler(phone, 6, context));
               break;
            }
      }
   }

   @Override
   public int getItemCount() {
      switch (this.viewType) {
         default:
            // Both modes count items from the same pages list.
            return this.pages.size();
         case 0:
            return this.pages.size();
      }
   }
}
