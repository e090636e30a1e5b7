package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltaria.app.R;
import com.veltaria.app.databinding.ItemServiceRecordBinding;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import kotlin.collections.EmptyList;

/**
 * Service log list: one card per ServiceRecord in items; a tap runs onOpen, a long press
 * onDelete.
 */
public final class ObservableHolder extends RecyclerAdapter {
    public List items = EmptyList.INSTANCE;
    public final Transformer onOpen;
    public final Transformer onDelete;

    public ObservableHolder(Transformer onOpen, Transformer onDelete) {
        this.onOpen = onOpen;
        this.onDelete = onDelete;
    }

    @Override
    public Anchor onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemServiceRecordBinding b = ItemServiceRecordBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false);
        return new Anchor(b.rootView) { };
    }

    @Override
    public void onBindViewHolder(Anchor holder, int position) {
        ServiceRecord record = (ServiceRecord) this.items.get(position);
        ItemServiceRecordBinding b = ItemServiceRecordBinding.bind(holder.itemView);
        Context context = holder.itemView.getContext();
        b.textCenterName.setText(record.centerName);
        ResourceEntry type = ResourceEntry.lookup.find(record.serviceType);
        // Meta is the date, the service type and the odometer when known, e.g.
        // "12 Mar 2025 · Oil change · 120500 km".
        StringBuilder meta = new StringBuilder(DateFormat.getDateInstance(DateFormat.MEDIUM)
                .format(new Date(record.serviceDateMs)));
        meta.append(" · ").append(context.getString(type != null ? type.labelRes : ResourceEntry.GENERAL.labelRes));
        if (record.odometerKm != null) {
            meta.append(" · ").append((int) record.odometerKm.floatValue()).append(' ')
                    .append(context.getString(R.string.pid_unit_km));
        }
        b.textMeta.setText(meta);
        // Details are the parts and the work done, each on its own line when not blank.
        StringBuilder details = new StringBuilder();
        for (String line : new String[]{record.partsChanged, record.workDone}) {
            if (!StringUtils.isBlank(line)) {
                if (details.length() > 0) {
                    details.append('\n');
                }
                details.append(line);
            }
        }
        b.textDetails.setText(details);
        b.textDetails.setVisibility(details.length() > 0 ? View.VISIBLE : View.GONE);
        b.rootView.setOnClickListener(v -> onOpen.transform(record));
        b.rootView.setOnLongClickListener(v -> {
            onDelete.transform(record);
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
}
